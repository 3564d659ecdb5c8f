package com.share.shuxin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
