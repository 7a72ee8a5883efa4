package com.solrolin.fajia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
