package com.solrolin.fajia.model;

import android.graphics.Bitmap;

/**
 * One comment of a video, news item or ad. add_time is epoch seconds as a string (CommentAdapter
 * turns it into "x分钟前"); avatar is a full image URL or empty. Callers keep the decoded avatar in
 * bitmap.
 */
public class Comment {
	private String nickname;
	private String add_time;
	private String comment;
	private String avatar;
	private Bitmap bitmap;

	public String getNickname() {
		return nickname;
	}
	public String getAdd_time() {
		return add_time;
	}
	public String getComment() {
		return comment;
	}
	public String getAvatar() {
		return avatar;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
