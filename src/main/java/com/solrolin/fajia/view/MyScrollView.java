/*
 * ScrollView that calls its listener from onScrollChanged whenever the new offset brings the
 * bottom of the first child into view.
 */
package com.solrolin.fajia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it has been scrolled to the bottom.
 */
public class MyScrollView extends ScrollView {
	private OnGetBottomListener bottomListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBottomListener(OnGetBottomListener bottomListener) {
		this.bottomListener = bottomListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// For example, offset 800 plus height 1200 reaches a 2000 px child; each further scroll
		// event at the bottom calls onBottom again.
		if (bottomListener != null && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			bottomListener.onBottom();
		}
	}

	public interface OnGetBottomListener {
		public void onBottom();
	}
}
