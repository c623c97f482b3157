package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's interstitial, which no registry serves: no ad ever loads, so
 * isLoaded() is always false and every screen takes its no-ad branch.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * The listener is discarded, unlike the SDK, which keeps it and calls onAdClosed when a shown
     * ad is dismissed.
     */
    public void setAdListener(AdListener listener) {
    }
}
