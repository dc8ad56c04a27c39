package com.lorvelia.asq;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
