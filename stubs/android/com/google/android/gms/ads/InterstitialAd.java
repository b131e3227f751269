/*
 * Stand-in for the Google Mobile Ads interstitial (no served release has both this class and
 * LoadAdError). It answers as an ad server that sends no ad: every load fails, after the caller's
 * current step, through AdListener.onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No ad to show for " + adUnitId));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
