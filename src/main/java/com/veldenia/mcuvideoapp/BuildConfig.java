package com.veldenia.mcuvideoapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
