package com.solrolin.framework;

/**
 * Marks a class that sends requests by code; the app's request codes are in com.solrolin.fajia.util.HttpUrl.
 */
public interface HttpUrl {
}
