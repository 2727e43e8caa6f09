package com.calmetec;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
