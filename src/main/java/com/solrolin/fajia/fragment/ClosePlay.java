/*
 * Declares one callback, closePlay, for implementers to supply.
 */
package com.solrolin.fajia.fragment;

public interface ClosePlay {
	public void closePlay();
}
