package com.soltevio.vertretungsplan_2;

public final class BuildConfig {
    public static final String FIXED_SCHOOL = null;
}
