/*
 * Custom View that draws a grouped bar chart from arrays set by callers. setGroupCount must come
 * first because it allocates groupData; setGroupData then fills one group at a time and raises
 * maxData. updateThisData picks the visible window and redraws, and onDraw splits the width evenly
 * among the visible groups and scales every bar against maxData.
 */
package com.solrolin.fajia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar chart of groups (days) with dataCount bars each. Only the groups start..stop-1 are drawn,
 * side by side across the width, with their group title underneath; bar heights are relative to
 * maxData, the largest value set.
 */
public class BarChartView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int start;
	private int stop;
	private int barSpace;
	private int groupCount;
	private int dataCount = 1;
	private String[] groupTitle;
	private String[] dataTitle;
	private float maxData;
	private float[][] groupData;
	private int[] barColor;

	public BarChartView(Context context) {
		super(context);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = stop - start;
		if (count <= 0 || groupData == null) {
			return;
		}
		float textSize = 12 * getResources().getDisplayMetrics().density;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// The bottom 1.5 text sizes hold the titles, and one text size is left above the tallest
		// bar. For example, density 2 gives textSize 24, and a 400 px view gets chartBottom 364
		// and chartHeight 340.
		float chartBottom = getHeight() - textSize * 1.5f;
		float chartHeight = chartBottom - textSize;
		float slot = (float) getWidth() / count;
		// Example: a width of 700 showing 7 groups gives slot 100; with barSpace 20 and dataCount
		// 2, each bar is 40 wide, starting 10 px into its slot.
		float barWidth = (slot - barSpace) / dataCount;
		for (int g = start; g < stop && g < groupCount; g++) {
			float left = (g - start) * slot + barSpace / 2f;
			float[] data = groupData[g];
			for (int j = 0; data != null && j < data.length; j++) {
				// A maxData of zero draws flat bars instead of dividing by zero.
				float height = maxData == 0 ? 0 : data[j] / maxData * chartHeight;
				paint.setColor(barColor == null ? Color.BLUE : barColor[g]);
				canvas.drawRect(left + j * barWidth, chartBottom - height,
						left + (j + 1) * barWidth, chartBottom, paint);
			}
			if (groupTitle != null) {
				paint.setColor(Color.GRAY);
				canvas.drawText(groupTitle[g], (g - start) * slot + slot / 2,
						getHeight() - textSize * 0.3f, paint);
			}
		}
	}

	/** Shows the groups start..stop-1. */
	public void updateThisData(int start, int stop) {
		this.start = start;
		this.stop = stop;
		invalidate();
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public void setBarSpace(int barSpace) {
		this.barSpace = barSpace;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
		groupData = new float[groupCount][];
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public void setGroupTitle(String[] groupTitle) {
		this.groupTitle = groupTitle;
	}

	public void setDataTitle(String[] dataTitle) {
		this.dataTitle = dataTitle;
	}

	public float getMaxData() {
		return maxData;
	}

	public void setMaxData(float maxData) {
		this.maxData = maxData;
	}

	/** Sets the values of one group; maxData grows to the largest of them. */
	public void setGroupData(int group, float[] data) {
		// Throws if called before setGroupCount or with a group outside its range; maxData only
		// grows here, so lowering it needs setMaxData.
		groupData[group] = data;
		for (float value : data) {
			if (value > maxData) {
				maxData = value;
			}
		}
	}

	public void setBarColor(int[] barColor) {
		this.barColor = barColor;
	}
}
