/*
 * Runs the app's sharing home screen: it styles itself for the saved dark-mode setting, wires a
 * navigation drawer and tiles for send, receive, history, invite and rate, and shows a banner ad
 * plus an interstitial. Send, receive and history each check five runtime permissions plus GPS and
 * Wi-Fi state; on success they open the matching screen, otherwise they open Permission_activity
 * with an extra naming the requested path. After any of those three taps, and on back, showFullAds
 * displays whichever interstitial has finished loading. The interstitial from the first ad network
 * is requested in onCreate, and only its load failure triggers loadFacebookFullAds. The static
 * file list and dialog are shared with other classes, such as the song adapter that fills the
 * list.
 */
package com.cyvoria.shareyes.Shareit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.navigation.NavigationView;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.activity.SplashActivity;
import com.cyvoria.shareyes.extra.utils.NavigatorUtils;

import java.io.File;
import java.util.ArrayList;

public class Shareit_Main_activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared selection of files to send; SongsAdapter rows add and remove entries here, and its
     * size drives the send and cancel buttons.
     */
    public static ArrayList<File> filesToBeSentSet;
    /**
     * Static so the help dialog's OK listener can reach it through getProgressDialog; null until
     * showHelpDialog first runs.
     */
    public static ProgressDialog progressDialog;
    public ImageView sendButton, receiveButton, helpButton;
    public LinearLayout historyLayout, inviteLayout, rateLayout;
    public LocationManager locationManager;
    public WifiManager wifiManager;
    public DrawerLayout drawerLayout;
    public boolean darkMode;
    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public AdView adView;
    public com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Builds the help dialog from a ProgressDialog used as a plain container; failures while
     * building it are printed and the screen carries on without a dialog.
     */
    private void showHelpDialog() {
        try {
            // Dismissing any dialog still showing before replacing the static reference keeps an
            // earlier one from being left on screen with nothing pointing at it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The dialog must be shown before setContentView swaps in the custom layout, since the
            // views looked up below live in that layout.
            progressDialog = ProgressDialog.show(this, "", "", true);
            // With both cancel routes off, the OK button is the only way to close the dialog.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);


            if (darkMode) {
                progressDialog.setContentView(R.layout.darkmode_help_dialoge);
            } else {
                progressDialog.setContentView(R.layout.help_dialoge);
            }
            TextView textView = findViewById(R.id.phonecall);
            // These lookups go through the dialog, so the IDs must exist in both help layouts or
            // the listener setup throws and is caught below.
            Button button = progressDialog.findViewById(R.id.invitelayout);
            Button ok = progressDialog.findViewById(R.id.ok);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareText = "\n I recommend you this application " + "\n " + "\nhttp://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nPlease install this App";
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(intent, "Choose One"));
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the static getter because the dialog is held in a static field,
                    // not a local.
                    getProgressDialog().dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back returns to MainActivity and closes this screen, then shows an interstitial only if one
     * has already loaded.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        showFullAds();
    }

    @SuppressLint({"NewApi"})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved dark-mode setting picks the layout and status-bar styling once per creation; a
        // change takes effect only when the activity is recreated.
        darkMode = PreferencesHelpers.isDarkMode(this);
        if (darkMode) {
            setContentView(R.layout.darkmode_activity_shareit__main_activity);
            getWindow().setStatusBarColor(getColor(R.color.darkmode));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            setContentView(R.layout.activity_shareit__main_activity);
            // In light mode the light-status-bar flag gives dark status icons, so they stay
            // visible on the white bar set next.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list keeps the drawer icons in their own colors instead of the theme tint.
        navigationView.setItemIconTintList(null);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Syncs the toolbar's menu icon with the drawer's current open or closed state.
        toggle.syncState();
        if (darkMode) {
            // The icon color is set to contrast with each mode's toolbar background.
            toggle.getDrawerArrowDrawable().setColor(Color.WHITE);
        } else {
            toggle.getDrawerArrowDrawable().setColor(Color.BLACK);
        }
        navigationView.setNavigationItemSelectedListener(this);

        sendButton = findViewById(R.id.bSend);
        receiveButton = findViewById(R.id.bReceive);
        historyLayout = findViewById(R.id.historylayout);
        inviteLayout = findViewById(R.id.invitelayout);
        rateLayout = findViewById(R.id.ratelayout);
        helpButton = findViewById(R.id.help);
        // The help icon starts hidden, so its click listener acts only while something makes it
        // visible.
        helpButton.setVisibility(View.GONE);
        // A builder with nothing enabled yields an empty VM policy, which replaces any earlier one
        // so no VM-level violation is detected or penalized in this process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // Services are fetched on each tap so the GPS and Wi-Fi checks read the state at
                // tap time.
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // If any of the seven conditions fails, the user goes to Permission_activity instead.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && wifiManager.isWifiEnabled()) {
                    // Only the success path finishes this screen; on the other path it stays in
                    // the back stack to return to after granting access.
                    Intent intent = new Intent(Shareit_Main_activity.this, All_Tab_Acivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Intent intent = new Intent(Shareit_Main_activity.this, Permission_activity.class);
                    // The extra tells Permission_activity which screen was requested, here the
                    // send path.
                    intent.putExtra("qrsend", "qrsend");
                    startActivity(intent);
                }
                // Runs on both paths, after the next activity has been started.
                showFullAdsFor(Shareit_Main_activity.this);
            }

        });

        receiveButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                        wifiManager.isWifiEnabled()) {
                    // Unlike send and history, this path does not finish the current screen.
                    NavigatorUtils.redirectToSenderScreen(Shareit_Main_activity.this);
                } else {
                    Intent intent = new Intent(Shareit_Main_activity.this, Permission_activity.class);
                    // Marks the receive path for Permission_activity, mirroring the send and
                    // history extras.
                    intent.putExtra("Qreceive", "Qreceive");
                    startActivity(intent);
                }
                showFullAdsFor(Shareit_Main_activity.this);
            }

        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialogFor(Shareit_Main_activity.this);
            }
        });

        historyLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Same seven checks as send and receive, guarding the transfer-history screen.
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                        wifiManager.isWifiEnabled()) {
                    Intent intent = new Intent(Shareit_Main_activity.this, SendAnywhere_History_activity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(Shareit_Main_activity.this, Permission_activity.class);
                    // Marks the history path so Permission_activity can tell it apart from send
                    // and receive.
                    intent.putExtra("history", "history");
                    startActivity(intent);
                }
                showFullAdsFor(Shareit_Main_activity.this);
            }
        });

        // setOnClickListener replaces the listener set above with one doing the same thing.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialogFor(Shareit_Main_activity.this);
            }
        });

        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share containing the app's store link built from its package name,
                // offered through a chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String shareText = "\n I recommend you this application " + "\n " + "\nhttp://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nPlease install this App";
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(intent, "Choose One"));

            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store page through whichever app handles this web link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

            }
        });


        // Medium-rectangle banner whose ID is read from a static field on SplashActivity, loaded
        // into the layout's banner container.
        adView = new AdView(this, SplashActivity.Facebook_Med_Rect_ID, AdSize.RECTANGLE_HEIGHT_250);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        // The first network's interstitial is requested here; showFullAds shows it once loaded.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(SplashActivity.Admob_Interst_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        // A failed load of this interstitial is the only trigger shown for loading the fallback
        // interstitial.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdFailedToLoad(LoadAdError adError) {
                loadFacebookFullAdsFor(Shareit_Main_activity.this);
            }
        });


    }

    /**
     * Releases the banner and the fallback interstitial if one was created, before the superclass
     * teardown.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Prefers the first network's interstitial and uses the fallback only when the first is not
     * ready; when neither has loaded it does nothing.
     */
    private void showFullAds() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Creates a fresh fallback interstitial each time it is called and starts loading it;
     * showFullAds later checks whether the load finished.
     */
    private void loadFacebookFullAds() {
        interstitialAd = new InterstitialAd(this, SplashActivity.Facebook_Interst_ID);
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * These static wrappers let callers holding an instance, such as the anonymous listeners,
     * reach the private methods.
     */
    public static void showFullAdsFor(Shareit_Main_activity shareit_main_activity) {
        shareit_main_activity.showFullAds();
    }

    public static void helpDialogFor(Shareit_Main_activity shareit_main_activity) {
        shareit_main_activity.showHelpDialog();
    }

    public static void loadFacebookFullAdsFor(Shareit_Main_activity shareit_main_activity) {
        shareit_main_activity.loadFacebookFullAds();
    }

    /**
     * Handles drawer taps: home just closes the drawer, rate and share repeat the tile actions,
     * help opens the help dialog.
     */
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.home:
                drawerLayout.closeDrawers();
                break;
            case R.id.rate:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                break;
            case R.id.share:
                // Exceptions while starting the share chooser are swallowed, so a failure leaves
                // the screen as it was.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareText = "\n I recommend you this application " + "\n " + "\nhttp://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nPlease install this App";
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(intent, "Choose One"));
                } catch (Exception e) {
                }
                break;
            case R.id.help:
                showHelpDialog();
                break;
        }
        // Returns true for every item, including unmatched IDs, so the tapped item is shown as
        // selected.
        return true;
    }

    /**
     * Returns the shared dialog or null if showHelpDialog has never run.
     */
    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

}
