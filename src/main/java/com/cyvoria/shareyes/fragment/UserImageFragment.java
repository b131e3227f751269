/*
 * Shows the media of the user whose id is stored in preferences as a two-column grid that fills
 * page by page from a REST endpoint through Retrofit. onCreateView picks a dark or light layout,
 * resets the shared image_list and registers a connectivity receiver. Each networkAvailable
 * callback wraps image_list in a new adapter and asks for a page. onResume adds a scroll listener
 * that asks for the next page whenever the grid can scroll no further down. getUserImages keeps
 * the paging state in loading, pagenumber and lastPageReached, and appends each answered page to
 * image_list.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.adapter.UserImageProfileAdapter;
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

public class UserImageFragment extends Fragment implements UserImageProfileAdapter.ItemClickListener, NetworkStateReceiver.NetworkStateReceiverListener {
    public RecyclerView imageRecycler;
    public ArrayList<MediaDetail> pageItems;
    /**
     * Static, so one list is shared by every instance; onCreateView replaces it, and the adapter
     * built in networkAvailable reads it directly.
     */
    public static ArrayList<MediaDetail> image_list;
    public AlertDialog progressDialog1;
    public TextView emptyView;
    /**
     * Page to ask for next; it starts at 1 and only grows after a response with a body, so a
     * failed request is retried with the same number.
     */
    public int pagenumber = 1;
    public View rootView;
    public String userId;
    /**
     * lastPageReached is set by the first page shorter than 20 items; no code here clears it, so
     * the scroll listener stops asking for pages after that.
     */
    public boolean lastPageReached, darkMode;
    /**
     * Set while a page request is in flight, so a scroll or a network broadcast meanwhile does
     * not request the same page again.
     */
    public boolean loading;
    public NetworkStateReceiver networkStateReceiver;
    public com.cyvoria.shareyes.adapter.UserImageProfileAdapter adapter;
    public static UserProfile profile_fragment;
    public ProgressBar progressBar;
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("emdsfsbdnbns", "onCreateView: dnvbncbn");
        darkMode = PreferencesHelpers.isDarkMode(Objects.requireNonNull(getActivity()));
        networkStateReceiver=new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (darkMode ) {
            rootView = inflater.inflate(R.layout.fragment_dark_upload_images, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_upload_images, container, false);
        }
        imageRecycler = rootView.findViewById(R.id.image_upload);
        emptyView = rootView.findViewById(R.id.Empty_image);
        progressBar = rootView.findViewById(R.id.progress);
        pageItems = new ArrayList<>();
        image_list = new ArrayList<>();
        Log.d("cmvcmbncb", "onCreateView: " + UserImageProfileAdapter.lastBoundPosition);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        imageRecycler.setLayoutManager(gridLayoutManager);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; a receiver left registered would keep
        // calling back into this fragment after its views are gone.
        getActivity().unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // the listener from an earlier resume is dropped, so one scroll starts one request
        imageRecycler.clearOnScrollListeners();
        imageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // load the next page once the list is scrolled to the bottom
                if (!recyclerView.canScrollVertically(1) && !lastPageReached) {
                    Log.d("dmvncmbvn", "page: " + pagenumber);
                    // Asks for page pagenumber; if a request is still in flight, getUserImages
                    // returns without doing anything.
                    getUserImages();
                }

            }
        });
    }

    /**
     * Requests one page and appends the answer to image_list. The loading flag lets only one
     * request run at a time, and both callbacks clear it, so a failed answer still unblocks the
     * next call.
     */
    public void getUserImages(){
        if (loading) {
            return;
        }
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(loggingInterceptor);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://media-api.example/v1/media/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        UserApiInterface apiService = retrofit.create(UserApiInterface.class);
        userId = PreferencesHelpers.loadId(Objects.requireNonNull(MainActivity.activity));
        Call<ArrayList<MediaDetail>> call = apiService.getUserImages(userId ,pagenumber);
        call.enqueue(new Callback<ArrayList<MediaDetail>>() {
            @Override
            public void onResponse(Call<ArrayList<MediaDetail>> call, Response<ArrayList<MediaDetail>> response) {
                progressBar.setVisibility(View.GONE);
                // Cleared before the body check, so a response without a body does not leave later
                // requests blocked.
                loading = false;
                // an error status has no body
                if (response.body() == null) {
                    return;
                }

                // Advanced only once a body arrived, so an answered page 1 moves the next request
                // to page 2.
                pagenumber ++;
                pageItems.clear();
                // clear() empties the previous page's list, whose items addAll already copied into
                // image_list, so the grid keeps them.
                pageItems = response.body();
                // a page with fewer than 20 items is the last one
                if (pageItems.size()< 20) {
                    // For 45 items in all, pages come as 20, 20 and 5; the third sets this flag,
                    // and scrolling then asks for nothing more.
                    lastPageReached = true;
                }
                image_list.addAll(pageItems);

                Log.d("dmvncmbvn", "image: " + image_list.size());
                // The adapter holds image_list itself, so a full refresh is enough to show the
                // appended items.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ArrayList<MediaDetail>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                loading = false;
                Log.e("MainActivity ", "  error " + t.toString());
            }
        });

    }

    @Override
    public void onItemClick(View view, int postion) {

    }

    @Override
    public void networkAvailable() {
        adapter = new UserImageProfileAdapter(MainActivity.activity, image_list);
        // Each availability broadcast replaces the adapter with a new one over the same image_list
        // and asks for the page after the last one loaded.
        imageRecycler.setAdapter(adapter);
        getUserImages();
    }

    @Override
    public void networkUnavailable() {

    }
}
