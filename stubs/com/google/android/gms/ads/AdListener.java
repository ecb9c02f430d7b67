/*
 * Stand-in for the ad SDK's listener (the ad service is not rebuilt here): the callbacks that
 * AdManager overrides, each doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
