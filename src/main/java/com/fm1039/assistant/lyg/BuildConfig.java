package com.fm1039.assistant.lyg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
