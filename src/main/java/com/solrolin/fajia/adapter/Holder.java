/*
 * Declares an empty public class with no fields or methods.
 */
package com.solrolin.fajia.adapter;

public class Holder {
}
