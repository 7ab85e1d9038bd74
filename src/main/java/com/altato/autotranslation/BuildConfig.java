package com.altato.autotranslation;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
