package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Amazon Mobile Ads' banner view, inflated from XML: ad services are not rebuilt
 * here, so the banner is a view that stays empty.
 */
public class AdLayout extends View implements Ad {

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean loadAd() {
        return true;
    }
}
