package com.amazon.device.ads;

/**
 * Stand-in for Amazon Mobile Ads' DefaultAdListener: the callbacks the stand-in ads report; each
 * does nothing unless overridden.
 */
public class DefaultAdListener {
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
    }

    public void onAdFailedToLoad(Ad ad, AdError error) {
    }

    public void onAdDismissed(Ad ad) {
    }
}
