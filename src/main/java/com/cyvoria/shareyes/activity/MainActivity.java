/*
 * Hosts the app's bottom-navigation screen, swapping one fragment at a time into the fragment
 * container. onCreate picks a dark or light layout from stored preferences and asks for
 * phone-state permission, which it needs before it can read the Android ID into a static field. It
 * then reads a set of string extras from the launching intent, and each extra whose value equals
 * its own key moves the selected tab and loads the matching fragment. It also loads a Google
 * Mobile Ads interstitial and, if that load fails, loads a Facebook interstitial instead;
 * showFullAds later shows whichever of the two is loaded. The shared VideoViewFragment player is
 * released on creation, pause, stop and back press.
 */
package com.cyvoria.shareyes.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.Shareit.Shareit_Main_activity;
import com.cyvoria.shareyes.fragment.Image;
import com.cyvoria.shareyes.fragment.SearchFragment;
import com.cyvoria.shareyes.fragment.UploadMediaFragment;
import com.cyvoria.shareyes.fragment.UserProfile;
import com.cyvoria.shareyes.fragment.Video;
import com.cyvoria.shareyes.fragment.VideoViewFragment;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener  {

    public static final int REQUEST_CODE_EXTERNAL = 0x00001;

    /**
     * Request code sent with both READ_PHONE_STATE requests, the direct one in
     * checkForPhoneStatePermission and the one from the rationale dialog.
     */
    public static final int REQUEST_PHONE_STATE = 1;

    /**
     * These fields are static and reassigned in every onCreate, so they point to the views of the
     * most recently created MainActivity.
     */
    public static RelativeLayout rightlayout,toplayout;
    public BottomNavigationView bottomNavigation;
    public Fragment currentFragment;
    /**
     * Created and loaded in each onCreate; showFullAds prefers this ad over the Facebook one
     * whenever it has finished loading.
     */
    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Set to the instance in onCreate, so it holds the most recently created MainActivity.
     */
    public static MainActivity activity;
    public boolean isDarkMode;
    /**
     * Each of these string fields holds one intent extra read in onCreate, and is null when the
     * launching intent did not carry that key.
     */
    public String reportExtra;
    public String editActivityExtra;

    public String photoExtra;
    public String uploadExtra;
    public String profileExtra;
    public String darkModeExtra;
    public String deleteExtra;
    public String signupExtra;
    public String logoutExtra;
    public String profileSignupExtra;
    public String profileLoginExtra;
    public String editProfileExtra;
    public String postImageExtra;

    public String cancelExtra;
    public String image1Extra;
    public String edProfileExtra;

    public String likeExtra;
    /**
     * Stays null until loadFacebookFullAds runs, which happens only after the Google interstitial
     * fails to load; onDestroy destroys it when it is set.
     */
    public InterstitialAd interstitialAd;
    /**
     * Filled only when READ_PHONE_STATE is already granted at the time
     * checkForPhoneStatePermission runs; otherwise it keeps its previous value, which is null in a
     * fresh process.
     */
    public static String android_id;
    public String deleteImageExtra;
    public String imageRExtra;

    public String userVideoExtra, likeVideoExtra;
    public NetworkStateReceiver networkStateReceiver;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("dvdmvncmn", "onCreate: vmcvm,cv,c");
        // Runs before any layout is set; when a rationale is due, this shows the permission dialog
        // over the screen that is still loading.
        checkForPhoneStatePermission();

        // The player is a static shared with VideoViewFragment, so a player left from another
        // screen is released before this screen loads its fragments.
        if (VideoViewFragment.player != null) {
            Log.d("djbncvbcxnb", "onCreateView: nvcnxbvncbnvcx");
            VideoViewFragment.player.release();
        }


        activity = this;
        isDarkMode = PreferencesHelpers.isDarkMode(this);
        reportExtra = getIntent().getStringExtra("report");
        Log.d("smnmsbcnxb", "onCreate: " + reportExtra);

        editActivityExtra = getIntent().getStringExtra("editactivity");

        photoExtra = getIntent().getStringExtra("photo");
        uploadExtra = getIntent().getStringExtra("upload");
        profileExtra = getIntent().getStringExtra("profile");
        Log.d("xncbnxbcmz", "onCreate: " + profileExtra);
        darkModeExtra = getIntent().getStringExtra("darkmode");
        deleteExtra = getIntent().getStringExtra("delete");
        signupExtra = getIntent().getStringExtra("signup");
        logoutExtra = getIntent().getStringExtra("logout");
        profileSignupExtra = getIntent().getStringExtra("profilesignup");
        profileLoginExtra = getIntent().getStringExtra("profilelogin");
        Log.d("hbnbnvnbnmnm", "onCreate: " + profileLoginExtra);

        editProfileExtra = getIntent().getStringExtra("editprofile");
        postImageExtra = getIntent().getStringExtra("post_image");
        cancelExtra = getIntent().getStringExtra("cancel");

        image1Extra = getIntent().getStringExtra("image1");
        edProfileExtra = getIntent().getStringExtra("edProfile");

        likeExtra = getIntent().getStringExtra("like");

        userVideoExtra = getIntent().getStringExtra("uservideo");

        likeVideoExtra = getIntent().getStringExtra("like_video");

        imageRExtra = getIntent().getStringExtra("imageR");


        getIntent().getStringExtra("abc");

        deleteImageExtra = getIntent().getStringExtra("deleteiamge");


        /***
         * Get the data from shared preferences and check that user has activate their dark mode or not
         */

        if (isDarkMode) {
            setContentView(R.layout.dark_main_layout);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(getColor(R.color.darkmode));
                // Setting visibility back to 0 clears the light-status-bar and fullscreen flags
                // set just above, so the dark status bar colour keeps the default light icons.
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        } else {

            setContentView(R.layout.activity_show_image_from_server);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light-status-bar flag gives dark icons, which keeps them readable on the
                // white status bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.WHITE);
            }
        }


        // Video is the default tab; any matching extra below replaces it.
        loadFragment(new Video());
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setItemIconTintList(null);
        // The listener is registered before the extra checks, so each setSelectedItemId below also
        // runs onNavigationItemSelected, the same as a tap would.
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        rightlayout = findViewById(R.id.rightlayout);
        toplayout = findViewById(R.id.toplayout);



        // An extra acts only when its value equals its key. Every block replaces the container and
        // moves the selection, so when several extras match, the last one wins. For example,
        // profile="profile" plus signup="signup" first selects Profile and then Upload, and Upload
        // is what stays.
        if (uploadExtra != null) {

            if (uploadExtra.equals("upload")) {
                bottomNavigation.setSelectedItemId(R.id.upload);
                loadFragment(new UploadMediaFragment());
            }

        }
        if (likeVideoExtra != null) {

            if (likeVideoExtra.equals("like_video")) {
                bottomNavigation.setSelectedItemId(R.id.video);
                loadFragment(new Video());

            }

        }
        if (deleteImageExtra != null) {

            if (deleteImageExtra.equals("deleteiamge")) {
                bottomNavigation.setSelectedItemId(R.id.profile);
                loadFragment(new UserProfile());

            }

        }

        if (imageRExtra != null) {

            if (imageRExtra.equals("imageR")) {
                bottomNavigation.setSelectedItemId(R.id.images);
                loadFragment(new Image());

            }

        }

        if (profileExtra != null) {
            Log.d("dbvdnbvnm", "onCreate: a ");

            if (profileExtra.equals("profile")) {
                bottomNavigation.setSelectedItemId(R.id.profile);
                loadFragment(new UserProfile());

            }

        }   if (editActivityExtra != null) {
            Log.d("dbvdnbvnm", "onCreate: a ");

            if (editActivityExtra.equals("editactivity")) {
                bottomNavigation.setSelectedItemId(R.id.profile);
                loadFragment(new UserProfile());

            }

        }if (likeExtra != null) {
            Log.d("dbvdnbvnm", "onCreate: a ");

            if (likeExtra.equals("like")) {
                bottomNavigation.setSelectedItemId(R.id.images);
                loadFragment(new Image());

            }

        }

        if (darkModeExtra != null) {

            if (darkModeExtra.equals("darkmode")) {
                bottomNavigation.setSelectedItemId(R.id.profile);
                Log.d("dbvdnbvnm", "onCreate123: b ");
                loadFragment(new UserProfile());
            }

        }
        if (userVideoExtra != null) {

            if (userVideoExtra.equals("uservideo")) {
                bottomNavigation.setSelectedItemId(R.id.profile);
                Log.d("dbvdnbvnm", "onCreate: u ");
                loadFragment(new UserProfile());
            }

        }

        if (deleteExtra != null) {
            Log.d("dbvdnbvnm", "onCreate: c");
            if (deleteExtra.equals("delete")) {
                bottomNavigation.setSelectedItemId(R.id.profile);
                loadFragment(new UserProfile());
            }

        }
        if (signupExtra != null) {

            if (signupExtra.equals("signup")) {
                bottomNavigation.setSelectedItemId(R.id.upload);
                loadFragment(new UploadMediaFragment());

            }

        }
        if (logoutExtra != null) {

            if (logoutExtra.equals("logout")) {
                bottomNavigation.setSelectedItemId(R.id.video);
                loadFragment(new Video());

            }

        }
        if (reportExtra != null) {

            if (reportExtra.equals("report")) {
                Log.d("ddmfncmxn", "onCreate: dmdmfnmd");
                bottomNavigation.setSelectedItemId(R.id.images);
                loadFragment(new Image());
            }

        }
        if (photoExtra != null) {

            if (photoExtra.equals("photo")) {
                bottomNavigation.setSelectedItemId(R.id.upload);
                loadFragment(new UploadMediaFragment());
            }

        }
        if (profileSignupExtra != null) {
            Log.d("dbvdnbvnm", "onCreate: e");
            if (profileSignupExtra.equals("profilesignup")) {
                bottomNavigation.setSelectedItemId(R.id.profile);
                loadFragment(new UserProfile());

            }

        }
        if (profileLoginExtra != null) {
            Log.d("xjcjbcnbzmcnb", "onCreate: f");
            if (profileLoginExtra.equals("profilelogin")) {
                bottomNavigation.setSelectedItemId(R.id.profile);
                loadFragment(new UserProfile());

            }

        }

        if (editProfileExtra != null) {
            Log.d("dbvdnbvnm", "onCreate: f");
            if (editProfileExtra.equals("editprofile")) {
                bottomNavigation.setSelectedItemId(R.id.profile);
                loadFragment(new UserProfile());
            }

        }

        if (postImageExtra != null) {
            Log.d("dbvdnbvnm", "onCreate: f");
            if (postImageExtra.equals("post_image")) {
                bottomNavigation.setSelectedItemId(R.id.images);
                loadFragment(new Image());
            }

        }
        if (cancelExtra != null) {
            Log.d("dbvdnbvnm", "onCreate: f");
            if (cancelExtra.equals("cancel")) {
                bottomNavigation.setSelectedItemId(R.id.profile);
                loadFragment(new UserProfile());
            }

        }
        if (image1Extra != null) {
            if (image1Extra.equals("image1")) {
                Log.d("dbvdnbvnm", "onCreate: f1");
                bottomNavigation.setSelectedItemId(R.id.profile);
                loadFragment(new UserProfile());
            }

        }
        if (edProfileExtra != null) {
            if (edProfileExtra.equals("edProfile")) {
                Log.d("dbvdnbvnm", "onCreate: f1dbnvb");
                bottomNavigation.setSelectedItemId(R.id.profile);
                loadFragment(new UserProfile());
            }

        }




        // Opens Shareit_Main_activity and then shows an interstitial only if one has already
        // loaded; if none has, the tap just navigates.
        rightlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareitMainActivityIntent = new Intent(MainActivity.this, Shareit_Main_activity.class);
                startActivity(shareitMainActivityIntent);
                MainActivity.triggerFullAds(MainActivity.this);
            }
        });



        // The ad unit ID comes from the static field on SplashActivity.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

        mInterstitialAd.setAdUnitId(SplashActivity.Admob_Interst_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The load is already running, but its result is delivered on the main thread only after
        // onCreate returns, so this listener still receives a failure.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // Fall back to the Facebook interstitial
                MainActivity.triggerFacebookFullAds(MainActivity.this);
            }
        });
    }



    /**
     * Below Marshmallow, permissions are granted at install time and this returns at once, so
     * android_id is not read on that path.
     */
    private void checkForPhoneStatePermission() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        Log.d("dmcnmbcxbcm", "checkForPhoneStatePermission: kxcbxbcxbzm");

        // Check if the Read phone state permission has been granted
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            // The rationale flag is true once the user has denied the permission without choosing
            // not to be asked again; in that case the dialog explains the request before it is
            // made.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_PHONE_STATE))
                showPermissionMessage();
            else
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},REQUEST_PHONE_STATE);
        } else {
            Log.d("cmvbcnbvvcm", "checkForPhoneStatePermission: dknfmnbmvb");
            // In this class the ID is read only on this already-granted branch.
            android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d("mzcxmbcnxbcn", "onClick: " + android_id);
        }
    }



    /*
    The function to display a permission message
     */
    private void showPermissionMessage() {

        // Set up an alert dialog box to display the message
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Read phone state");
        alertDialog.setMessage("This app requires the permission to read phone state to continue");
        alertDialog.setPositiveButton("Okay", new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]
                                    {Manifest.permission.READ_PHONE_STATE},
                            REQUEST_PHONE_STATE);
                    }
                });

        AlertDialog alert = alertDialog.create();

        alert.show();
    }

    @Override
    public void onDestroy() {
        // Only the Facebook ad is destroyed here, and only when a fallback load created it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }




    /**
     * Back does not return to an earlier screen. finishAffinity closes this activity and those
     * below it in the task, and Back_Activity is started in their place.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBackPressed() {

        if (VideoViewFragment.player != null) {
            VideoViewFragment.player.release();
        }


        finishAffinity();



        startActivity(new Intent(this, Back_Activity.class));
        finish();

    }

    /**
     * Returns true below Marshmallow or when write permission is already granted. Otherwise it
     * fires a request with code 950 and returns false at once, without waiting for the user's
     * answer. The rationale branch only logs and does not change the flow.
     */
    private boolean havePermissionForWriteStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.d("Permission Allowed", "true");
                }

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 950);

                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    /**
     * Releases the shared player whenever the activity leaves the foreground. The static reference
     * is not cleared, so onStop calls release again on the same player.
     */
    @Override
    public void onPause() {

        super.onPause();
        if (VideoViewFragment.player != null) {
            VideoViewFragment.player.release();
        }
    }

    @Override
    public void onStop() {

        super.onStop();
        if (VideoViewFragment.player != null) {
            VideoViewFragment.player.release();
        }
    }

    /**
     * The replace is committed asynchronously, so several calls in a row apply in order and the
     * last fragment ends up shown. A null fragment is skipped, and the method returns false.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
            return true;
        }
        return false;
    }


    /**
     * A new fragment is created on every tap. For an ID not listed here, currentFragment keeps its
     * previous value: before any tab has been chosen that value is null, so the method returns
     * false and the item is not marked selected. The boolean result tells the navigation view
     * whether to mark the tapped item as selected.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.upload: {
                currentFragment = new UploadMediaFragment();
                break;
            }
            case R.id.profile: {
                currentFragment = new UserProfile();
                break;
            }
            case R.id.video: {
                currentFragment = new Video();
                Log.d("clkcckckkc", "onNavigationItemSelected: clkcckckkc");
                break;
            }
            case R.id.images: {
                currentFragment = new Image();
                break;
            }
            case R.id.search: {
                currentFragment = new SearchFragment();
                break;
            }


        }
        return loadFragment(currentFragment);

    }

    /**
     * Static entry point that shows an ad on the given instance, since showFullAds itself is
     * private.
     */
    public static void triggerFullAds(MainActivity mainActivity) {
        mainActivity.showFullAds();
    }

    public static void triggerFacebookFullAds(MainActivity mainActivity) {
        mainActivity.loadFacebookFullAds();
    }

    /**
     * Shows nothing when neither interstitial has loaded; nothing here starts a new load.
     */
    private void showFullAds() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }


    /**
     * Each call creates a new Facebook ad and replaces the previous reference. The listener
     * callbacks are empty, so a finished load only makes isAdLoaded true, and the ad appears only
     * on a later showFullAds.
     */
    private void loadFacebookFullAds() {
        interstitialAd = new InterstitialAd(this, SplashActivity.Facebook_Interst_ID);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }


            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

}
