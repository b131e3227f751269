package com.cyvoria.shareyes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

/**
 * The launcher: shows the app name for a moment, then opens MainActivity. It also holds the ad
 * unit ids that MainActivity and Shareit_Main_activity read. These are placeholders in the form the
 * ad services take, not the ids of any account.
 */
public class SplashActivity extends AppCompatActivity {

    public static String Admob_Interst_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String Facebook_Interst_ID = "000000000000000_000000000000000";
    public static String Facebook_Med_Rect_ID = "000000000000000_000000000000000";

    public static final int SPLASH_TIME = 1500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferencesHelpers.isDarkMode(this)) {
            setContentView(R.layout.activity_dark_splash);
        } else {
            setContentView(R.layout.activity_splash);
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }, SPLASH_TIME);
    }
}
