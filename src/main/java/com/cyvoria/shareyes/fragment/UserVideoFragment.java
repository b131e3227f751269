/*
 * Shows the current user's uploaded videos in a two-column grid, loaded page by page from the
 * media service. A NetworkStateReceiver registered in onCreateView starts loading when it reports
 * a network. Each successful page is appended to the static video_list that the adapter displays,
 * and pagenumber then advances. A scroll listener requests the next page when the grid reaches its
 * bottom. The loading and isLastPage flags keep requests from overlapping or going past the final
 * page.
 */
package com.cyvoria.shareyes.fragment;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.adapter.UserVideoProfileAdapter;
import com.cyvoria.shareyes.api.UserApiInterface;
import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserVideoFragment extends Fragment implements NetworkStateReceiver.NetworkStateReceiverListener{

    public View rootView;
    public boolean darkMode;
    public RecyclerView videoRecycler;
    public UserVideoProfileAdapter adapter;
    /**
     * Holds the most recent page from the server and is replaced by each response body.
     */
    public ArrayList<MediaDetail> videos;
    /**
     * Static list that backs the adapter. Every page is appended here, and onCreateView starts it
     * over as an empty list.
     */
    public static ArrayList<MediaDetail> video_list;
    public TextView emptyView;
    public String userId;
    /**
     * True after a short page. It is also set before each scroll-triggered request, so further
     * scrolls do nothing until a response sets it again.
     */
    public boolean isLastPage;
    /**
     * Set while a page request is in flight, so a network broadcast meanwhile does not request
     * the same page again.
     */
    public boolean loading;
    public NetworkStateReceiver networkStateReceiver;
    /**
     * Next page to request. It starts at 1 and advances after each response that holds a page.
     */
    public int pagenumber = 1;
    public ProgressBar progressBar;

    @Override
    public void networkAvailable() {
        // Each network report wraps video_list in a new adapter. pagenumber is kept, so the
        // following request fetches the next page and appends it rather than starting over.
        adapter = new UserVideoProfileAdapter(getActivity(), video_list);
        videoRecycler.setAdapter(adapter);
        getUserVideos();
    }

    @Override
    public void networkUnavailable() {

    }
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        darkMode = PreferencesHelpers.isDarkMode(Objects.requireNonNull(getActivity()));
        // Registered once per view creation and unregistered in onDestroyView. The first load
        // happens only when this receiver reports a network.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        videos = new ArrayList<>();
        video_list = new ArrayList<>();
        if (darkMode) {
            rootView = inflater.inflate(R.layout.fragment_dark_upload_videoes, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_upload_videoes, container, false);
        }
        Log.d("userlog1123", "onCreateView: videodapter");
        videoRecycler = rootView.findViewById(R.id.video_upload);
        progressBar = rootView.findViewById(R.id.progress);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        videoRecycler.setLayoutManager(gridLayoutManager);
        emptyView = rootView.findViewById(R.id.Empty_video);
        Log.d("nbnvnvbv", "onCreateView: " + video_list.size());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the receiver registration made in onCreateView for this view.
        getActivity().unregisterReceiver(networkStateReceiver);
    }

    /**
     * Returns at once while another request is pending. Otherwise it shows the progress bar and
     * asks for page pagenumber of the videos for the user id stored in preferences. The callbacks
     * run on the main thread.
     */
    public void getUserVideos() {
        if (loading) {
            return;
        }
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        okhttpBuilder.addInterceptor(httpLoggingInterceptor);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.media.example/v1/media/")
                .addConverterFactory(GsonConverterFactory.create()).client(okhttpBuilder.build()).build();
        UserApiInterface userApi = retrofit.create(UserApiInterface.class);
        userId = PreferencesHelpers.loadId(Objects.requireNonNull(getActivity()));
        Log.d("dngmfn", "getUserDetail: " + userId);
        Call<ArrayList<MediaDetail>> uploadedMedia = userApi.getUserVideos(userId, pagenumber);
        uploadedMedia.enqueue(new Callback<ArrayList<MediaDetail>>() {
            @Override
            public void onResponse(Call<ArrayList<MediaDetail>> call, Response<ArrayList<MediaDetail>> response) {
                Log.d("sncbxnvbcnxvn", "onResponse: snnvcxbbz");
                // Clearing the previous page leaves video_list untouched, because addAll copied
                // those items into it.
                videos.clear();
                progressBar.setVisibility(View.GONE);
                loading = false;
                // an error status has no body
                if (response.body() == null) {
                    return;
                }
                // Example: a first response of 20 items moves pagenumber from 1 to 2 and leaves
                // isLastPage false, so the next scroll to the bottom requests page 2. A page of 7
                // items sets isLastPage true and stops further scroll loads.
                pagenumber++;
                videos = response.body();
                Log.d("mvncmnvmxc", "onResponse: filelist:" + videos.size());
                // A page with fewer than 20 items is the last one
                if (videos.size() < 20) {
                    isLastPage = true;
                } else {
                    isLastPage = false;
                }
                // New items are appended after those already shown, and the adapter redraws the
                // whole list.
                video_list.addAll(videos);
                adapter.notifyDataSetChanged();
                Log.d("mvncmnvmxc", "onResponse: videolist:" + video_list.size());
            }

            @Override
            public void onFailure(Call<ArrayList<MediaDetail>> call, Throwable t) {
                Log.e("MainActivity ", "  error " + t.toString());
                progressBar.setVisibility(View.GONE);
                // On failure pagenumber does not advance and isLastPage keeps its value. After a
                // failed scroll-triggered request, scrolling stays blocked until a network report
                // calls getUserVideos again.
                loading = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load the next page once the list has reached its bottom
                if (!recyclerView.canScrollVertically(1) && !isLastPage) {
                    // The flag is set before the request so that repeated scroll-state events at
                    // the bottom do not queue more calls. The response then resets it from the
                    // page size.
                    isLastPage = true;
                    Log.d("bvbvbvbv", "onScrollStateChanged: chala");
                    getUserVideos();
                }

            }
        });
    }
}
