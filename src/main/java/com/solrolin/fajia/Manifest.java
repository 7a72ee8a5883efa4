/*
 * Declares one permission name string constant, nested under a permission class.
 */
package com.solrolin.fajia;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.solrolin.fajia.permission.JPUSH_MESSAGE";
    }
}
