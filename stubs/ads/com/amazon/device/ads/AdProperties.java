package com.amazon.device.ads;

/**
 * Stand-in for Amazon Mobile Ads' AdProperties: ad services are not rebuilt here, so a loaded ad
 * has no properties.
 */
public class AdProperties {
}
