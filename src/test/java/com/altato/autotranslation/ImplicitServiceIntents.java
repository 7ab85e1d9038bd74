package com.altato.autotranslation;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android's own rule for service intents: implicit ones are refused only from apps that target
 * Lollipop or later; Robolectric refuses them always.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ImplicitServiceIntents extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        // A target of KITKAT or lower lets implicit service intents through; any higher target
        // keeps Robolectric's refusal.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.KITKAT) {
            super.validateServiceIntent(service);
        }
    }
}
