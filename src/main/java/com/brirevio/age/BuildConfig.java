package com.brirevio.age;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
