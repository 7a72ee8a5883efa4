/*
 * Single-method callback; implementers decide what stop() halts.
 */
package com.solrolin.fajia.util;

public interface StopPlay {
    public void stop();
}
