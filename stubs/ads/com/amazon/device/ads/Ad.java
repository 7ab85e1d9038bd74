package com.amazon.device.ads;

/**
 * Stand-in for Amazon Mobile Ads' Ad: ad services are not rebuilt here; an ad is what a listener
 * is told about.
 */
public interface Ad {
}
