package com.amazon.device.ads;

/**
 * Stand-in for Amazon Mobile Ads' AdRegistration: ad services are not rebuilt here, so the app key
 * is only kept.
 */
public class AdRegistration {
    private static String appKey;

    public static void setAppKey(String appKey) {
        AdRegistration.appKey = appKey;
    }
}
