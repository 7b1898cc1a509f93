package com.altetro.zzb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
