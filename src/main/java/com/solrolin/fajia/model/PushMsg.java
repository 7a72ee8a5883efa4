package com.solrolin.fajia.model;

import java.io.Serializable;

/**
 * The extra of a push notification, e.g. {"vid":3,"type":"ad"}: type "ad" names an ad, anything
 * else a video.
 */
public class PushMsg implements Serializable {
	private int vid;
	private String type;

	public int getVid() {
		return vid;
	}
	public String getType() {
		return type;
	}
}
