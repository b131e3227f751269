/*
 * Searches remote media by a text query and shows the hits in a two-column grid, and saves each
 * submitted query as a suggestion. As the user types, it asks SuggestionsDatabase for matching
 * past queries and gives them to the SearchView through SuggestionSimpleCursorAdapter. Tapping a
 * suggestion fills in the query text. Submitting trims the query and calls searchMedia, which
 * sends an asynchronous Retrofit request, keeps the raw body in file_list, copies each item into
 * mediaList and hands that list to a new SearchAdapter. The loader, the result grid and the
 * no-media layout are shown or hidden along the way, and a NetworkStateReceiver stays registered
 * while the view exists.
 */
package com.cyvoria.shareyes.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.adapter.SearchAdapter;
import com.cyvoria.shareyes.adapter.ViewPagerAdapter;
import com.cyvoria.shareyes.api.SearchApi;
import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the SearchView listener interfaces so that query text, submit and suggestion events
 * call back into this fragment.
 */
public class SearchFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, ViewPager.OnPageChangeListener, NetworkStateReceiver.NetworkStateReceiverListener {
    public View rootView;
    public SearchView searchView;
    public SuggestionsDatabase database;

    public RecyclerView searchResults;
    public SearchAdapter searchAdapter;
    /**
     * Holds the raw list from the last search response body, which can be null when the response
     * had no body; mediaList holds the copies the grid shows.
     */
    public ArrayList<MediaDetail> file_list;
    /**
     * These static accessors take the fragment as an argument; setFileList returns the list it
     * stored, so it can be used inline.
     */
    public static ArrayList<MediaDetail> getFileList(SearchFragment fragment) {
        return fragment.file_list;
    }
    public static ArrayList setFileList(SearchFragment fragment, ArrayList<MediaDetail> fileList) {
        fragment.file_list = fileList;
        return fileList;
    }

    /**
     * Static, so every SearchFragment instance shares this one value instead of each holding its
     * own.
     */
    public static ArrayList<MediaDetail.likes> mediaLikes;
    public ArrayList<MediaDetail> mediaList;
    public ViewPagerAdapter mAdapter;
    public ProgressBar loader;
    public ImageView searchIcon,cancelIcon;
    public LinearLayout noMediaLayout;
    /**
     * Scratch fields that the result loop in searchMedia overwrites for each item in turn.
     */
    public String mediaUrl,title,description,mediaId,userName,userImageUrl;
    public int previousLength,likesCount;
    public RelativeLayout mainLayout;
    public NetworkStateReceiver networkStateReceiver;

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Dark mode picks a different layout, and both layouts must provide the view ids looked up
        // below.
        if (PreferencesHelpers.isDarkMode(Objects.requireNonNull(getActivity()))){
            rootView = inflater.inflate(R.layout.dark_search_fragmnet,container,false);
        }else {
            rootView = inflater.inflate(R.layout.fragment_search2,container,false);
        }


        // Hides the activity's shared top bar while the search screen is showing.
        MainActivity.toplayout.setVisibility(View.GONE);
        database = new SuggestionsDatabase(getActivity());
        searchView = rootView.findViewById(R.id.search_media);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        // The view is iconified by default but opened at once by setIconified(false), so the field
        // starts expanded.
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable( true);
        searchView.setIconified( false);

        mainLayout = rootView.findViewById(R.id.mainlayout);
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mainLayout, 0);
        loader = rootView.findViewById(R.id.loader);
        noMediaLayout = rootView.findViewById(R.id.no_media_found_layout);

        searchResults = rootView.findViewById(R.id.search);
        searchIcon = rootView.findViewById(R.id.serch);
        cancelIcon = rootView.findViewById(R.id.cancel);
        searchResults.setLayoutManager(new GridLayoutManager(getActivity(),2));
        searchResults.setHasFixedSize(true);

        // A new receiver is registered on each onCreateView, with this fragment as its listener
        // for connectivity changes; onDestroyView unregisters it.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        // When VideoViewFragment holds a player, it is released so playback from that screen does
        // not carry on here; onResume repeats this when the user comes back to the fragment.
        if (VideoViewFragment.player!=null){
            Log.d("djbncvbcxnb", "onCreateView: nvcnxbvncbnvcx");
            VideoViewFragment.player.release();
        }
        // The cancel icon only swaps back to the search icon; it does not clear the query or the
        // results.
        cancelIcon.setOnClickListener(v-> {
            searchIcon.setVisibility(View.VISIBLE);
            cancelIcon.setVisibility(View.GONE);
        });
        // Tapping the search icon only hides the keyboard; the search itself runs when the query
        // is submitted.
        searchIcon.setOnClickListener(v -> ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mainLayout.getWindowToken(), 0));
        searchView.setOnClickListener(v -> {
            searchView.setFocusable( true);
            searchView.onActionViewExpanded();
            Log.d("mbnvcbcv", "onClick: nvbccbvxb");
             ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mainLayout, 0);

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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Insert the search query into the database.
        searchMedia(query.trim());
        ((InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
        Log.d("smfdnbncbv", "onQueryTextSubmit: "+query);
        // The search above used the trimmed query, but the untrimmed text is stored as a
        // suggestion; the method returns true only when insertSuggestion returns something other
        // than -1.
        long result = database.insertSuggestion(query);
        // Removing the suggestions adapter closes the drop-down after a submit; the next keystroke
        // builds a new one in onQueryTextChange.
        searchView.setSuggestionsAdapter(null);

        return result != -1 ;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Get the suggestions from the database and create a cursor.
        Log.d("dnfmnmbmvc", "onQueryTextChange: "+query);
     if (previousLength>query.length()){
          if (mediaList != null)
               mediaList.clear();
     }
        // An empty query only hides the result grid; suggestions are still looked up below with
        // the empty string.
        if (query.length() == 0){
            Log.d("nvnvbccb", "onQueryTextChange: gnvbnccvb");
            searchResults.setVisibility(View.GONE);
        }
        Cursor suggestionCursor = database.getSuggestions(query);
        // Returning false here leaves whatever suggestions adapter is already set on the
        // SearchView.
        if (suggestionCursor.getCount() == 0) {
            return false;
        }
        // Create a SimpleCursorAdapter for the SuggestionsAdapter.
        String[] from = {"suggestion"};
        // Maps the cursor's suggestion column onto the one text view of the platform list item; if
        // getSuggestions returns the rows "cat" and "car", the drop-down shows those two lines.
        int[] to = {android.R.id.text1};
        SuggestionSimpleCursorAdapter suggestionAdapter = new SuggestionSimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, suggestionCursor, from, to, 0);
        searchView.setSuggestionsAdapter(suggestionAdapter);
        return true;
    }
    @Override
    public boolean onSuggestionSelect(int i) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int i) {
        // Get the selected row.
        SQLiteCursor cursor = (SQLiteCursor) searchView.getSuggestionsAdapter().getItem(i);
        int index = cursor.getColumnIndex("suggestion");
        // Passing false only fills in the text, so the search runs when the user submits it;
        // returning true stops the SearchView from applying its own click handling.
        searchView.setQuery(cursor.getString(index), false);
        return true;
    }

    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (VideoViewFragment.player!=null){
            Log.d("djbncvbcxnb", "onCreateView: nvcnxbvncbnvcx");
            VideoViewFragment.player.release();
        }
    }

    public void searchMedia(String query) {
        // Stays visible until one of the two callbacks runs, and each of them hides it again.
        loader.setVisibility(View.VISIBLE);
        Log.d("dmvncbvnb", "getImage: "+query);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        int timeOut = 7000;
        httpClientBuilder.connectTimeout(timeOut, TimeUnit.MINUTES)
                .writeTimeout(timeOut, TimeUnit.MINUTES)
                .readTimeout(timeOut, TimeUnit.MINUTES);
        httpClientBuilder.addInterceptor(logging);

        // Builds a new client and Retrofit instance on every search; Gson turns the JSON body into
        // a list of MediaDetail.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://media-api.example/v1/").client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create()).build();

        SearchApi searchApi = retrofit.create(SearchApi.class);
        Call<ArrayList<MediaDetail>> searchCall = searchApi.searchMedia(query);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks back on the main thread, where the views are changed.
        searchCall.enqueue(new Callback<ArrayList<MediaDetail>>() {
            @Override
            public void onResponse(Call<ArrayList<MediaDetail>> call, Response<ArrayList<MediaDetail>> response) {
                loader.setVisibility(View.GONE);
                searchResults.setVisibility(View.VISIBLE);
                // file_list is reset and then replaced by the body, and mediaList starts empty, so
                // results never add onto an earlier search.
                setFileList(SearchFragment.this, new ArrayList<>());
                mediaList=new ArrayList<>();
                setFileList(SearchFragment.this, response.body());
                // A null body, which is what Retrofit gives for an unsuccessful response, or an
                // empty list shows the no-media layout.
                if (getFileList(SearchFragment.this)==null || getFileList(SearchFragment.this).size()==0){
                    noMediaLayout.setVisibility(View.VISIBLE);

                }else {
                    noMediaLayout.setVisibility(View.GONE);
                }
                // Only a successful response with a body builds a new grid; otherwise the grid
                // keeps the adapter it had before.
                if (response.isSuccessful()) {
                    if (getFileList(SearchFragment.this)!=null){
                            // Each item is copied into a new MediaDetail. getUserDetail() and
                            // getLikes() must be non-null, or the loop throws. After the loop, the
                            // instance fields and the static mediaLikes hold the last item's
                            // values.
                            for (int i = 0; i < getFileList(SearchFragment.this).size(); i++) {
                                noMediaLayout.setVisibility(View.GONE);
                                mediaUrl = getFileList(SearchFragment.this).get(i).getMediaUrl();
                                Log.d("skfdkf", "onResponse: "+mediaUrl);
                                title = getFileList(SearchFragment.this).get(i).getTitle();
                                description = getFileList(SearchFragment.this).get(i).getDescription();
                                mediaId = getFileList(SearchFragment.this).get(i).get_id();
                                userName = getFileList(SearchFragment.this).get(i).getUserDetail().getName();
                                userImageUrl = getFileList(SearchFragment.this).get(i).getUserDetail().getImage_url();
                                 mediaLikes = getFileList(SearchFragment.this).get(i).getLikes();
                                 int totalViews = getFileList(SearchFragment.this).get(i).getViews();
                                likesCount = getFileList(SearchFragment.this).get(i).getLikes().size();
                                String contentType  = getFileList(SearchFragment.this).get(i).getType();
                                String thumbnail  = getFileList(SearchFragment.this).get(i).getThumbnail();
                                String thumbnailMp4  = getFileList(SearchFragment.this).get(i).getMp4_url();

                                // For example, two results give a two-item mediaList, and each
                                // item's likesCount is the size of that item's likes list.
                                mediaList.add(new MediaDetail(mediaUrl,title,mediaId,description,userName,userImageUrl,mediaLikes,likesCount,totalViews,contentType,thumbnail,thumbnailMp4));
                            }
                        // A new adapter is attached for each search instead of updating the old
                        // one.
                        searchAdapter = new SearchAdapter(getActivity(), mediaList);
                        searchAdapter.notifyDataSetChanged();
                        searchResults.setAdapter(searchAdapter);
                        }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<MediaDetail>> call, Throwable t) {
                Log.e("MainActivity ", "  error " + t.toString());
                // A failed search ends the loading and says so.
                loader.setVisibility(View.GONE);
                Toast.makeText(rootView.getContext(), "Search failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
