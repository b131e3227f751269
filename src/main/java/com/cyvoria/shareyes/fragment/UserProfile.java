/*
 * Shows the signed-in user's profile, or opens the login screen when no token is stored.
 * onCreateView picks a dark or light layout and binds the views, but the profile itself is fetched
 * only by getUserProfile, which runs when the NetworkStateReceiver reports a network. A successful
 * response fills in the name, post count and picture, caches the name, email and image address in
 * preferences, then builds the images/videos pager and its tabs. The receiver is registered in
 * onResume and unregistered in onPause, so network reports reach this fragment only while it is
 * resumed. A lost connection shows a dismissible dialog.
 */
package com.cyvoria.shareyes.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.EditProfileActivity;
import com.cyvoria.shareyes.activity.LoginActivity;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.adapter.ViewPagerProfileAdapter;
import com.cyvoria.shareyes.api.ProfileApi;
import com.cyvoria.shareyes.model.ProfileDetail;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserProfile extends Fragment implements TabLayout.OnTabSelectedListener, PopupMenu.OnMenuItemClickListener,
        NetworkStateReceiver.NetworkStateReceiverListener {

    public ViewPager2 mViewPager;
    public Button deleteButton;
    public AlertDialog networkDialog;
    public ViewPager viewPager;
    public View rootView;
    public CircleImageView profileImage;
    public ImageView editProfileButton;
    public TextView like;
    public TextView post;
    /**
     * Static, so every instance shares it; it points at the tab row of the most recently created
     * view.
     */
    public static TabLayout tabLayout;
    public String userId;
    public TextView usernameView, emailView;
    public boolean darkTabColors;
    public boolean darkMode;
    /**
     * Tab titles by pager position. The mediator indexes this array, so the pager adapter must
     * expose at most two pages.
     */
    public static final String[] titles = new String[]{"Images", "Videos"};

    /**
     * Static and shared by every instance. onCreateView reloads it from preferences and treats an
     * empty value as logged out.
     */
    public static String token;
    public NetworkStateReceiver networkStateReceiver;

    /**
     * Runs on every connectivity change that reports a network. Each call fetches the profile
     * again and rebuilds the pager adapter and tab mediator, once the views are bound (a
     * logged-out user has none).
     */
    @Override
    public void networkAvailable() {
        if (rootView != null) {
            getUserProfile();
        }
    }

    /**
     * Each call inflates networklayout1 into a new dialog on MainActivity.activity, shows it and
     * stores it in networkDialog. The delete button in that layout dismisses it.
     */
    public void networkUnavailable() {
        Log.d("ncbxnccvnb", "networkUnavailable: zcxvcxbcnx");
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.activity);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.activity);
        View view = inflater.inflate(R.layout.networklayout1, null);
        deleteButton = view.findViewById(R.id.delete);
        builder.setView(view);
        networkDialog = builder.create();
        networkDialog.show();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("dnmcvnmcvnmx", "onClick: ccvbcnvmc");
                networkDialog.dismiss();
            }
        });
    }

    public UserProfile() {
    }

    /**
     * Static accessors that the anonymous response callback in getUserProfile uses to reach this
     * instance's pager and theme flag.
     */
    public static ViewPager2 getViewPager(UserProfile userProfile) {
        return userProfile.mViewPager;
    }

    public static boolean hasDarkTabColors(UserProfile userProfile) {
        return userProfile.darkTabColors;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's top bar is hidden while the profile is shown.
        MainActivity.toplayout.setVisibility(View.GONE);
        // requireNonNull throws NullPointerException if MainActivity.activity is unset, rather
        // than passing null to the preferences helper.
        token = PreferencesHelpers.loadToken(Objects.requireNonNull(MainActivity.activity));

        // Without a token the login screen opens and no layout is inflated. On a new instance
        // rootView is still null, so the fragment has no view and networkAvailable skips the
        // fetch.
        if (token.equals("")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("profilesignup", "profilesignup");
            intent.putExtra("profilelogin", "profilelogin");
            intent.putExtra("permission","permission");
            startActivity(intent);
        } else {
            darkMode = PreferencesHelpers.isDarkMode(getActivity());

            // darkTabColors records the theme so the response callback can choose matching tab text
            // colours later.
            if (darkMode) {
                rootView = inflater.inflate(R.layout.fragment_dark_profile, container, false);
                darkTabColors = true;
            } else {
                rootView = inflater.inflate(R.layout.fragment_profile, container, false);
                darkTabColors = false;
            }

            editProfileButton = rootView.findViewById(R.id.logout_profile);
            // The button with the id logout_profile opens the profile editor.
            editProfileButton.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                intent.putExtra("profilesignup", "profilesignup");
                intent.putExtra("profilelogin", "profilelogin");
                startActivity(intent);
            });

            profileImage = rootView.findViewById(R.id.profile_image);
            post = rootView.findViewById(R.id.post);
            like = rootView.findViewById(R.id.like);
            usernameView = rootView.findViewById(R.id.username);
            emailView = rootView.findViewById(R.id.email);
            // The pager and the tab row stay empty until a successful profile response installs
            // the adapter and the mediator.
            mViewPager = rootView.findViewById(R.id.view_pager);
            tabLayout = rootView.findViewById(R.id.tab_layout);
        }
        return rootView;
    }

    /**
     * Builds a new Retrofit client on every call, with a logger that records full request and
     * response bodies. It then asynchronously requests the profile for the id stored in
     * preferences. On Android, Retrofit delivers onResponse and onFailure on the main thread, so
     * the callbacks can update views directly.
     */
    public void getUserProfile() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        okhttpBuilder.addInterceptor(httpLoggingInterceptor);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.media.example/v1/")
                .client(okhttpBuilder.build()).addConverterFactory(GsonConverterFactory.create()).build();
        ProfileApi profileApi = retrofit.create(ProfileApi.class);
        userId = PreferencesHelpers.loadId(MainActivity.activity);
        Log.d("hcgbcbvcvbcb", "getUserProfile: " + userId);
        Call<ProfileDetail> profileCall = profileApi.UserProfile(userId);
        Log.d("nfngfngn", "userSignUp: " + profileCall);
        profileCall.enqueue(new Callback<ProfileDetail>() {
            @Override
            public void onResponse(Call<ProfileDetail> call, Response<ProfileDetail> response) {
                // Responses that are not successful are ignored: no view changes and no message is
                // shown.
                if (response.isSuccessful()) {

                    ProfileDetail detail = response.body();
                    usernameView.setText(detail.getName());
                    post.setText("" + detail.getTotalPost());
                    Log.d("ffmbnvbnc", "onResponse: " + detail.getName());
                    // Name, email and image address are cached in preferences before the picture
                    // is loaded.
                    PreferencesHelpers.savename(MainActivity.activity, detail.getName());
                    PreferencesHelpers.saveEmail(MainActivity.activity, detail.getEmail());
                    PreferencesHelpers.saveServerImage(MainActivity.activity, detail.getImage_url());
                    // Without an image address, the bundled ic_user_2 placeholder is set instead
                    // of starting a Glide load.
                    if (detail.getImage_url() != null) {
                        RequestOptions myOptions = new RequestOptions();
                        Glide.with(MainActivity.activity).setDefaultRequestOptions(myOptions).load(detail.getImage_url())
                                .into(profileImage);
                    } else {
                        Log.d("dmbvnfcbfvncm", "onResponse: kcnmcbncbvnm");
                        profileImage.setImageResource(R.drawable.ic_user_2);
                    }
                    // Every successful response installs a new adapter and attaches a new
                    // mediator. Each network-available event therefore rebuilds the pages and tabs
                    // from scratch.
                    getViewPager(UserProfile.this).setAdapter(new ViewPagerProfileAdapter(MainActivity.activity));
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF536D"));
                    // setTabTextColors takes the unselected colour first and the selected colour
                    // second. The pair is chosen by the theme flag set in onCreateView.
                    if (hasDarkTabColors(UserProfile.this)) {
                        tabLayout.setTabTextColors(Color.parseColor("#4DFFFFFF"), Color.parseColor("#ffffff"));
                    } else {
                        tabLayout.setTabTextColors(Color.parseColor("#4D142D4A"), Color.parseColor("#000000"));
                    }

                    // The mediator names each tab from titles by position: position 0 becomes
                    // "Images" and position 1 becomes "Videos".
                    final TabLayoutMediator layoutMediator = new TabLayoutMediator(tabLayout
                            , getViewPager(UserProfile.this),
                            (tab, position) -> tab.setText(titles[position])
                    );
                    layoutMediator.attach();
                }
            }

            @Override
            public void onFailure(Call<ProfileDetail> call, Throwable t) {
                // Shows the network error text to the user as a long toast, unless the user has
                // left the fragment.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each of the three menu ids is consumed with no further action. Any other item returns
        // false, so the click is not marked as handled.
        switch (item.getItemId()) {
            case R.id.one:
                return true;
            case R.id.two:
                return true;
            case R.id.three:
                return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onResume() {
        super.onResume();
        Video.isNetwork = true;
        // A new receiver is registered on every resume and unregistered in onPause.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state
        // right away. The receiver can then report the network without waiting for a change.
        MainActivity.activity.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // If VideoViewFragment still holds a player, it is released and the static reference is
        // cleared, so later checks see no player.
        if (VideoViewFragment.player != null) {
            VideoViewFragment.player.release();
            VideoViewFragment.player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver created in the matching onResume. The next resume creates and
        // registers a new one.
        MainActivity.activity.unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
