package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Amazon Mobile Ads' banner view, inflated from XML: ad services are not rebuilt
 * here, so the banner is a view that stays empty and, as a banner without an ad, takes no room.
 */
public class AdLayout extends View implements Ad {

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public boolean loadAd() {
        return true;
    }
}
