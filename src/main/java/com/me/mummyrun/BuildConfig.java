package com.me.mummyrun;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
