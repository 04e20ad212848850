package com.briravio.walking;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
