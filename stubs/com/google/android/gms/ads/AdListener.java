package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener, which no registry serves; the stand-in ad never calls it.
 */
public abstract class AdListener {
    /**
     * Only onAdClosed is declared, while the SDK's listener also has callbacks such as onAdLoaded
     * and onAdFailedToLoad.
     */
    public void onAdClosed() {
    }
}
