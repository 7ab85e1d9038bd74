package com.amazon.device.ads;

/**
 * Stand-in for Amazon Mobile Ads' AdRegistration: ad services are not rebuilt here, so the app key
 * goes nowhere.
 */
public class AdRegistration {

    public static void setAppKey(String appKey) {
    }
}
