/*
 * Wraps a single interstitial ad. Construction creates the ad and requests the first one. The ad's
 * listener keeps myAdStatus in step: LOADING after a request, LOADED on load, and NOTHING on close
 * or failure. After each close a new ad is requested at once, so one can be ready for the next
 * showInterstitial call. The ad and the MyAdListener are static, so every instance shares them,
 * and a new AdManager replaces the ad for all of them.
 */
package com.solrovex.jurassic.craft.myUtils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solrovex.jurassic.craft.R;
import com.solrovex.jurassic.craft.interfaces.MyAdListener;

public class AdManager {
    private static InterstitialAd mInterstitialAd;
    public AdState myAdStatus;
    Context mContex;
    private static MyAdListener mListner;

    public AdManager(Context contex) {
        this.myAdStatus = AdState.NOTHING;
        this.mContex = contex;
        initInterstitialAd(this.mContex);
    }

    public enum AdState {
        LOADING,
        LOADED,
        NOTHING
    }

    /**
     * Skips the request while one is in flight, so repeated calls start at most one load.
     */
    public void loadInterStitial() {
        if (!this.mInterstitialAd.isLoading()) {
            this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            this.myAdStatus = AdState.LOADING;
        }
    }

    public void initInterstitialAd(Context context) {
        this.mInterstitialAd = new InterstitialAd(context);
        this.mInterstitialAd.setAdUnitId(context.getString(R.string.ad_inter));
        loadInterStitial();
        this.mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                AdManager.this.myAdStatus = AdState.NOTHING;
                super.onAdClosed();
                // The reload sets LOADING before the MyAdListener is told, so its onAdClosed sees
                // LOADING unless a load was already running.
                AdManager.this.loadInterStitial();
                if (mListner != null)
                    mListner.onAdClosed();
            }

            public void onAdLoaded() {
                AdManager.this.myAdStatus = AdState.LOADED;
                super.onAdLoaded();
                if (mListner != null)
                    mListner.onAdLoad();
            }

            public void onAdFailedToLoad(int errorCode) {
                AdManager.this.myAdStatus = AdState.NOTHING;
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * These ask the ad itself, not myAdStatus, so they stay accurate even if a callback was
     * missed.
     */
    public boolean isAdLoading() {
        return this.mInterstitialAd != null ? this.mInterstitialAd.isLoading() : false;
    }

    public boolean isAdLoaded() {
        return this.mInterstitialAd != null ? this.mInterstitialAd.isLoaded() : false;
    }

    public void showInterstitial() {
        if (this.mInterstitialAd != null && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }
    }

    public void setAdlistener(MyAdListener listener) {
        this.mListner = listener;
    }
}
