package com.aldavel;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
