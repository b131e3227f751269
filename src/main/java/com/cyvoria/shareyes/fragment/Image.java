/*
 * Shows media items in a vertical ViewPager2 and loads them page by page from a REST API through
 * Retrofit. onCreateView builds the pager, clears the lists and registers a connectivity receiver
 * whose networkAvailable callback calls getImage. getImage asks for the current pagenumber,
 * appends the whole reply to mediaItems, advances pagenumber, rebuilds the adapter and jumps back
 * to currentPosition. Selecting the last loaded item starts the next load until a short page sets
 * isEndOfList, while isLoading keeps two requests from overlapping. The receiver is unregistered
 * in onDestroyView, matching its registration in onCreateView.
 */
package com.cyvoria.shareyes.fragment;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.adapter.ImageViewPagerAdapter;
import com.cyvoria.shareyes.adapter.ViewPagerAdapter;
import com.cyvoria.shareyes.api.MediaApi;
import com.cyvoria.shareyes.model.MediaDetail;
import com.cyvoria.shareyes.model.UseId;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RequiresApi(api = Build.VERSION_CODES.M)
public class Image extends Fragment implements View.OnScrollChangeListener, NetworkStateReceiver.NetworkStateReceiverListener {
    public View rootView;
    /**
     * Static, so each new instance's onCreateView replaces the pager that any earlier instance
     * stored here.
     */
    public static ViewPager2 mViewPager;
    public ViewPagerAdapter mAdapter;
    public static ArrayList<MediaDetail> mData;
    public static int position;
    public static ArrayList<UseId> all_user_id;
    public Toolbar toolbar ;
    public static ArrayList<MediaDetail.likes> mediaLikes;
    public int mPreviousPos = 0;
    public static String token;
    public AlertDialog dialog;
    public ArrayList<MediaDetail> responseList;
    public ProgressBar progressBar;
    /**
     * Starts at 1 and is raised only after a response with a body, so a failed request or one with
     * no body is retried later with the same number.
     */
    public int pagenumber = 1;
    public String currentMediaUrl;
    public String currentTitle;
    public String currentDescription;
    public String currentMediaId;
    public String currentUserName;
    public String currentUserImageUrl;
    public int currentLikeCount;
    public ImageViewPagerAdapter imageAdapter;
    public ArrayList<MediaDetail> mediaItems;
    /**
     * Set once a page returns fewer than 20 items; after that onPageSelected stops asking for
     * more. For pages of 20, 20 and 7 items it becomes true after the third.
     */
    public boolean isEndOfList;
    public static int like_length;
    public int counterPageScroll;
    public boolean isLastPageSwiped;
    /**
     * Index of the item that started the last load, restored after the adapter is replaced; it
     * stays 0 for the first load, so the pager opens on the first item.
     */
    public int currentPosition;
    /** True while a page request is on its way; getImage sends no second one meanwhile. */
    public boolean isLoading;
    public NetworkStateReceiver networkStateReceiver;

    /**
     * Asks for the current pagenumber and, for entries whose type is "image", copies fields into
     * the current* fields and appends a new MediaDetail built from them. It leaves pagenumber,
     * isLoading and the adapter unchanged, so nothing on screen changes until the adapter is
     * rebuilt elsewhere.
     */
    public void nextPage() {
        progressBar.setVisibility(View.VISIBLE);

        Log.d("cvncmnmx", "getImage: jcvcbvcb" );
        // retrofit object required for make a http request to retrieve json objects and convert
        // them with the help of GsonConverterFactory
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies, headers included.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(7000, TimeUnit.MINUTES)
                .writeTimeout(7000, TimeUnit.MINUTES)
                .readTimeout(7000, TimeUnit.MINUTES);
        httpClient.addInterceptor(interceptor);

        // A new client and Retrofit instance are built on every call, with the base URL fixed
        // here.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://media-api.example/v1/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        MediaApi myInterface = retrofit.create(MediaApi.class);
        Call<ArrayList<MediaDetail>> call = myInterface.getImage(pagenumber);
        Log.d("axnmzmbcn", "getImage: "+call );
        // Call by default make request to async mode
        call.enqueue(new Callback<ArrayList<MediaDetail>>() {
            @Override
            public void onResponse(Call<ArrayList<MediaDetail>> call, Response<ArrayList<MediaDetail>> response) {
                Log.d("nvbnvbvcb", "onResponse: mbnnvb" );

                // Retrofit gives a null body for a response that is not successful, so that case
                // only hides the progress bar.
                responseList = response.body();
                progressBar.setVisibility(View.GONE);
                if( responseList!=null){
                    Log.d("nfbndbvn", "onResponse: "+responseList.size());
                    for (int i = 1; i < responseList.size(); i++) {

                        if (responseList.get(i).getType().equals("image")) {

                            currentMediaUrl = responseList.get(i).getMediaUrl();
                            Log.d("skfdkf", "onResponse: " + currentMediaUrl);
                            currentTitle = responseList.get(i).getTitle();
                            currentDescription = responseList.get(i).getDescription();
                            currentMediaId = responseList.get(i).get_id();
                            currentUserName = responseList.get(i).getUserDetail().getName();
                            currentUserImageUrl = responseList.get(i).getUserDetail().getImage_url();
                            mViewPager.getCurrentItem();
                            mediaLikes = responseList.get(i).getLikes();
                            int views = responseList.get(i).getViews();
                            // The like count is the size of the likes list, not a separate field.
                            currentLikeCount = responseList.get(i).getLikes().size();

                            // The last three constructor arguments are passed as empty strings.
                            mediaItems.add(new MediaDetail(currentMediaUrl, currentTitle, currentMediaId, currentDescription, currentUserName, currentUserImageUrl,
                                    mediaLikes, currentLikeCount, views, "", "", ""));
                        }
                    }
                    // Throws if mediaItems is null, which can happen only before onCreateView has
                    // run.
                    Log.d("mbnmbnv", "onResponse: "+Objects.requireNonNull(mediaItems).size());

       }
            }


            @Override
            public void onFailure(Call<ArrayList<MediaDetail>> call, Throwable t) {
                Log.d("mbbnvnbvn", "onFailure: "+t.getMessage());

                Log.e("MainActivity ", "  error " + t.toString());

            }

        });
    }

    /**
     * Same request as nextPage, but guarded by isLoading, and it keeps every returned entry
     * whatever its type.
     */
    public void getImage() {
        // A page already on its way is not asked for again, so it is not appended twice.
        if (isLoading) return;
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);

        Log.d("cvncmnmx", "getImage: jcvcbvcb" );
        // retrofit object required for make a http request to retrieve json objects and convert
        // them with the help of GsonConverterFactory
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(7000, TimeUnit.MINUTES)
                .writeTimeout(7000, TimeUnit.MINUTES)
                .readTimeout(7000, TimeUnit.MINUTES);
        httpClient.addInterceptor(interceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://media-api.example/v1/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        MediaApi myInterface = retrofit.create(MediaApi.class);
        Call<ArrayList<MediaDetail>> call = myInterface.getImage(pagenumber);
        Log.d("axnmzmbcn", "getImage: "+call );
        // Call by default make request to async mode
        call.enqueue(new Callback<ArrayList<MediaDetail>>() {
            @Override
            public void onResponse(Call<ArrayList<MediaDetail>> call, Response<ArrayList<MediaDetail>> response) {


                // Cleared before any check, so every return path below leaves the fragment ready
                // for the next request.
                isLoading = false;
                responseList = response.body();
                // No body: pagenumber and mediaItems stay as they were, so the same page is asked
                // for next time.
                if (responseList == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // Any page shorter than 20 counts as the last, including an empty one.
                if (responseList.size() < 20) isEndOfList = true;
                Log.d("sbcnxdcnbxnbz", "filelist: " + responseList.size());
                mediaItems.addAll(responseList);
                Log.d("sbcnxdcnbxnbz", "imagelist: " + mediaItems.size());
                // Raised only here, after the items were appended, so pagenumber always names the
                // next page not yet loaded.
                pagenumber++;
                progressBar.setVisibility(View.GONE);
                if( responseList!=null){
                    mViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
                    // A new adapter is built over the whole list on each page, so the pager is
                    // rebound from scratch and the jump below restores the place without
                    // animation.
                    imageAdapter = new ImageViewPagerAdapter(MainActivity.activity, mediaItems, "like");
                    mViewPager.setAdapter(imageAdapter);
                    // Keeps the pager's own state out of the parent's saved state, so after
                    // recreation it takes its position from currentPosition instead.
                    mViewPager.setSaveFromParentEnabled(false);
                    mViewPager.setCurrentItem(currentPosition, false);
                }

            }


            @Override
            public void onFailure(Call<ArrayList<MediaDetail>> call, Throwable t) {
                Log.d("mbbnvnbvn", "onFailure: "+t.getMessage());
                // On failure isLoading is cleared but pagenumber is unchanged, so the next trigger
                // retries the same page.
                isLoading = false;

                Log.e("MainActivity ", "  error " + t.toString());

            }

        });
    }

    @Override
    public void networkAvailable() {
        Log.d("vcncmvnm", "networkAvailable: kcmvnmbnvb");
        // Each availability callback may start a load; isLoading drops calls made while a request
        // is still on its way.
        getImage();
    }

    @Override
    public void networkUnavailable() {
        Log.d("ncbxnccvnb", "networkUnavailable34: zcxvcxbcnx");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image, container, false);
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // Throws if the fragment is not attached to an activity at this point.
        Objects.requireNonNull(getActivity()).registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mViewPager = rootView.findViewById(R.id.imageViewerPager);

        progressBar = rootView.findViewById(R.id.image_progrss_bar);
        // Both lists start empty on every view creation, while pagenumber, isEndOfList and
        // currentPosition keep their values from any earlier view.
        responseList=new ArrayList<>();
        mediaItems = new ArrayList<>();

        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                Log.d("smncbvncb", "onPageScrolled:"+positionOffset+mediaItems.size());

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d("nbnvnbvbn", "onPageSelected: "+position);
                // Load the next page once the last loaded item is shown
                if ( position == mediaItems.size() - 1) {
                    if (!isEndOfList) {
                        currentPosition=position;
                        Log.d("sbcnxdcnbxnbz", "pageumber: "+pagenumber);
                        getImage();
                    }
                }
            }
        });
        // Releases the static player of VideoViewFragment when one exists; the reference itself is
        // not cleared here.
        if (VideoViewFragment.player != null) {
            Log.d("djbncvbcxnb", "onCreateView: nvcnxbvncbnvcx");

            VideoViewFragment.player.release();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so no receiver outlives its view.
        Objects.requireNonNull(getActivity()).unregisterReceiver(networkStateReceiver);
    }

    /**
     * The scroll listener method has an empty body.
     */
    @Override
    public void onScrollChange(View view, int i, int i1, int i2, int i3) {

    }
}
