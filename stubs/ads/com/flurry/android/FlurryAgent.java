package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent: analytics services are not rebuilt here, so a session
 * is neither opened nor reported.
 */
public final class FlurryAgent {

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
