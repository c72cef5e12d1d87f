package com.valsatro.nostalgia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
