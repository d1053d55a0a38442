package com.evnovan.taxi.meter.hk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
