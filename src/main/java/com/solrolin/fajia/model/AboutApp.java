package com.solrolin.fajia.model;

/**
 * The about text of the app.
 */
public class AboutApp {
	private String description;

	public String getDescription() {
		return description;
	}
}
