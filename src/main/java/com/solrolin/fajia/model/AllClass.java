package com.solrolin.fajia.model;

import java.util.List;

/**
 * One group of video classes with its sub-classes. The screens read groups by position: 0 free,
 * 1 employees, 2 stylists, 3 executives.
 */
public class AllClass {
	private List<StyleData> styleData;

	public List<StyleData> getStyleData() {
		return styleData;
	}
}
