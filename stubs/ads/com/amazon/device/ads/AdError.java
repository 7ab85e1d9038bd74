package com.amazon.device.ads;

/**
 * Stand-in for Amazon Mobile Ads' AdError: ad services are not rebuilt here, and the stand-in ads
 * never fail, so no error is ever made.
 */
public class AdError {
}
