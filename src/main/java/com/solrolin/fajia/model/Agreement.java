package com.solrolin.fajia.model;

/**
 * The terms of use text.
 */
public class Agreement {
	private String agreement;

	public String getAgreement() {
		return agreement;
	}
}
