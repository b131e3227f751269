/*
 * Shows videos in a vertical ViewPager2 and loads them page by page from a Retrofit API.
 * onCreateView inflates the layout, starts the lists empty, registers a NetworkStateReceiver with
 * this fragment as its listener and attaches a page-change callback; onDestroyView unregisters the
 * receiver. networkAvailable and the callback's arrival at the last item both call getVideo, which
 * appends a page to the static video_list, advances pageNumber and rebuilds the adapter at
 * currentPosition. No further pages are requested from the pager once a page holds fewer than 20
 * items. networkUnavailable shows a dialog while the static isNetwork flag is false, and onResume
 * resets that flag.
 */
package com.cyvoria.shareyes.fragment;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.adapter.VideoViewPagerAdapter;
import com.cyvoria.shareyes.adapter.ViewPagerAdapter;
import com.cyvoria.shareyes.api.MediaApi;
import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Restricted to API 23 and up, the level at which Activity.checkSelfPermission, used in
 * hasStoragePermission, exists.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class Video extends Fragment implements View.OnScrollChangeListener,
        NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only forwards to super
     * and does not check it.
     */
    public static final int REQUEST_CODE_EXTERNAL = 100;
    public static ViewPager.OnPageChangeListener listener;
    /**
     * Static, so every instance shares this pager, and each onCreateView reassigns it to the view
     * it has just inflated.
     */
    public static ViewPager2 videosViewPager;
    /**
     * Static list of every video loaded so far; onCreateView replaces it with an empty list and
     * each successful getVideo appends one page to it.
     */
    public static ArrayList<MediaDetail> video_list;
    public String NotDeleteImage;
    public String deleteImage;
    public String NotDeleteVideo;
    public String deleteVideo;
    public String image;
    /**
     * Body of the latest response; null when the response carried no body.
     */
    public ArrayList<MediaDetail> fetchedMedia;
    public VideoViewPagerAdapter videoAdapter;
    public View rootView;
    public ProgressBar progressBar;
    public String video;
    /**
     * Pager position stored before a fetch, so the rebuilt adapter reopens at the item the user
     * was on.
     */
    public int currentPosition;
    public ViewPagerAdapter mAdapter;
    public static ArrayList<MediaDetail> mData;
    /**
     * Becomes true once a page has fewer than 20 items, which stops onPageSelected from requesting
     * more.
     */
    public boolean reachedEnd;
    /**
     * Next page to request, starting at 1; it advances only after a non-null body, so a failure or
     * an empty response leads the next call to ask for the same page again.
     */
    public int pageNumber = 1;
    /**
     * Static; onResume sets it to false, and networkUnavailable shows its dialog only while it is
     * false.
     */
    public static boolean isNetwork;
    public int mPreviousPos = 0;
    public boolean isViewShown = false;
    /** True while a page request is on its way; getVideo sends no second one meanwhile. */
    public boolean isLoading;
    /**
     * Registered with the activity in onCreateView and unregistered in onDestroyView.
     */
    public NetworkStateReceiver networkStateReceiver;

    /**
     * Glide request manager tied to this fragment's lifecycle, which shows the white background
     * both while an image loads and when loading fails.
     */
    private RequestManager initGlide() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .error(R.drawable.white_background);

        return Glide.with(this).setDefaultRequestOptions(options);
    }


    public Video() {
    }


    /**
     * Fetches page pageNumber and appends it to video_list. A new client and Retrofit instance are
     * built on every call. While an earlier call is pending it does nothing, so a page is not
     * requested, and appended, twice.
     */
    public void getVideo() {
        // Both callbacks clear the flag, on success, null body and failure alike, so the guard
        // opens again after every completed request.
        if (isLoading) return;
        isLoading = true;

        // Every path through the callbacks hides the bar again.
        progressBar.setVisibility(View.VISIBLE);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // add logging as last interceptor
        client.addInterceptor(interceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://media-api.example/v1/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final MediaApi api = retrofit.create(MediaApi.class);

        // pageNumber is read here, when the call is made, so the page requested is the one current
        // at this moment.
        final Call<ArrayList<MediaDetail>> call = api.getVideo(pageNumber);

        // Retrofit runs the request in the background and delivers these callbacks on the Android
        // main thread, so they can touch views directly.
        call.enqueue(new Callback<ArrayList<MediaDetail>>() {
            @Override
            public void onResponse(Call<ArrayList<MediaDetail>> callback, Response<ArrayList<MediaDetail>> response) {

                // Cleared before the null check, so the early return below still lets a later call
                // retry.
                isLoading = false;
                fetchedMedia = response.body();
                // Retrofit gives a null body for non-2xx responses; pageNumber stays as it is, so
                // the same page is requested next time.
                if (fetchedMedia == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // For example, a page of 20 leaves reachedEnd false, while a page of 7 sets it;
                // after a full page, a following empty page (size 0) sets it too.
                if(fetchedMedia.size()<20){
                    reachedEnd= true;
                }

                pageNumber++;
                Log.d("bnbvnbvvccv", "filelist: "+fetchedMedia.size());

                // Appends without checking for duplicates, so fetching the same page twice lists
                // its items twice.
                video_list.addAll(fetchedMedia);
                Log.d("bnbvnbvvccv", "imagelist: "+video_list.size());

                progressBar.setVisibility(View.GONE);

                if (video_list != null) {

                    videosViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
                    // A new adapter over the whole list is built for each page instead of
                    // notifying the old one of inserted items.
                    videoAdapter = new VideoViewPagerAdapter(MainActivity.activity, video_list,"like");
                    videosViewPager.setAdapter(videoAdapter);
                    // Stops the pager from saving and restoring its own state along with its
                    // parent; its position comes from currentPosition instead.
                    videosViewPager.setSaveFromParentEnabled(false);
                    // For example, with 20 items the user reaching position 19 sets
                    // currentPosition to 19; after the append the list holds 40 and the pager
                    // scrolls back to 19.
                    videosViewPager.setCurrentItem(currentPosition,true);
                    videoAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Call<ArrayList<MediaDetail>> callback, Throwable t) {

                // error case
                isLoading = false;
                // pageNumber is left unchanged, so the next getVideo retries the same page.
                progressBar.setVisibility(View.GONE);
                Log.e("MainActivity ", "  error " + t.toString());
            }
        });
    }

    /**
     * Returns true below API 23 or when READ_EXTERNAL_STORAGE is already granted; otherwise it
     * starts the permission request and returns false at once, and the user's answer arrives later
     * in onRequestPermissionsResult. requireNonNull throws if the fragment has no activity.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Objects.requireNonNull(getActivity()).checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * Each notification requests the page held in pageNumber, which after a completed load is the
     * next page; the isLoading guard drops a notification that comes while a request is pending.
     */
    @Override
    public void networkAvailable() {
        getVideo();
    }

    @Override
    public void networkUnavailable() {


        Log.d("ncbxnccvnb", "networkUnavailable12: zcxvcxbcnx");

        // Each call while the flag is false builds and shows a new dialog.
        if (!isNetwork) {
            // Uses the static MainActivity.activity rather than this fragment's activity;
            // requireNonNull throws if it is null.
            AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(MainActivity.activity));
            View view2 = LayoutInflater.from(MainActivity.activity).inflate(R.layout.networklayout, null);
            Button delete = view2.findViewById(R.id.delete);
            Button cancel = view2.findViewById(R.id.cancel);
            builder.setView(view2);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // The delete button dismisses the dialog.
            delete.setOnClickListener(v -> {

                alertDialog.dismiss();

            });


        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("c1", "onCreateView: clcikme");

        rootView = inflater.inflate(R.layout.activity_mainn, container, false);
        // The fragment is added as a listener before the receiver is registered below, so the
        // first broadcast it handles already reaches this fragment.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);

        // Both lists start empty on each new view; because video_list is static, anything loaded
        // before is dropped.
        fetchedMedia = new ArrayList<>();
        video_list = new ArrayList<>();
        Objects.requireNonNull(getActivity()).registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        videosViewPager = rootView.findViewById(R.id.viewPagerVideos);
        progressBar = rootView.findViewById(R.id.image_progrss_bar);


        videosViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                Log.d("snvbncvbv", "onPageScrolled: dmvbcnbvn");
            }

            @Override
            public void onPageScrollStateChanged(int state) { // SCROLL_STATE_IDLE means scrolling has ended

                super.onPageScrollStateChanged(state);
                // The thumbnail is shown again once a swipe settles.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    Log.d("ContentValues", "onScrollStateChanged: called.");

                    if (VideoViewFragment.videothumb != null) {
                        Log.d("dnfdbmn", "onPageScrollStateChanged: fnvcbncv");
                        VideoViewFragment.videothumb.setVisibility(View.VISIBLE);
                    }
                }

                Log.d("smbdmbvfncb", "onPageScrollStateChanged: jbcdbdncbvn");
            }


            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                Log.d("nbvnbcbnc", "onPageSelected: mnbnvnvb" + position);

                // Calls updateFragment only when position equals the list size, one past the last
                // list index.
                if (position == video_list.size()) {
                    videoAdapter.updateFragment(position);
                }
                Log.d("fnvmbvbncm", "onPageSelected: " + video_list.size());
                // load the next page once the last item is reached
                if (position == video_list.size() - 1 && !reachedEnd) {
                    // Stored so the adapter rebuilt in getVideo reopens at this item; for example,
                    // with 40 items, selecting position 39 while reachedEnd is false requests the
                    // page in pageNumber.
                    currentPosition = position;
                    Log.d("bnbvnbvvccv", "pagenumber: "+ pageNumber);
                    getVideo();
                }

            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so no receiver outlives its view.
        Objects.requireNonNull(getActivity()).unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sets the flag to false, so the next networkUnavailable shows its dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        isNetwork = false;
    }

    /**
     * Only logs a warning when limit is below 1, for example 0; limits of 1 or more produce no
     * output.
     */
    public void setOffscreenPageLimit(int limit) {
        final int DEFAULT_OFFSCREEN_PAGES = 1;
        if (limit < DEFAULT_OFFSCREEN_PAGES) {
            Log.w("ContentValues", "Requested offscreen page limit " + limit + " too small; defaulting to " +
                    DEFAULT_OFFSCREEN_PAGES);
        }
    }


    /**
     * Builds a cancelable dialog at runtime: a horizontal layout with an indeterminate spinner and
     * a "Loading Video ..." label, sized to its content.
     */
    public void setProgressDialog() {

        int llPadding = 30;
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(llPadding, llPadding, llPadding, llPadding);
        ll.setBackgroundColor(getResources().getColor(R.color.white));
        ll.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.BOTTOM;
        ll.setLayoutParams(llParam);

        // Replaces the progressBar field, so later getVideo calls show and hide this spinner
        // instead of the one from the layout.
        progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, llPadding, 0);
        progressBar.setLayoutParams(llParam);

        llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        TextView tvText = new TextView(getActivity());
        tvText.setText("Loading Video ...");
        tvText.setTextColor(Color.parseColor("#000000"));
        tvText.setTextSize(20);
        tvText.setLayoutParams(llParam);

        ll.addView(progressBar);
        ll.addView(tvText);

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setCancelable(true);
        builder.setView(ll);

        Dialog dialog = builder.create();
        dialog.show();
        // The window's attributes are copied first so that only width and height change, both to
        // WRAP_CONTENT.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

}
