/*
 * Lets a caller react when the interstitial ad loads or is closed.
 */
package com.solrovex.jurassic.craft.interfaces;

public interface MyAdListener {
    void onAdClosed();
    void onAdLoad();
}
