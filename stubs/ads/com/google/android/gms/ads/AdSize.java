package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize: ad services are not rebuilt here, so a size only names
 * the banner kind.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
