package com.philips.gopure3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
