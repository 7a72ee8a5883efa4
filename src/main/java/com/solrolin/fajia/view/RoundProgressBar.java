/*
 * Each setter stores one drawing value and calls invalidate, so the next onDraw repaints with it.
 * onDraw reads all five fields fresh each time and reuses the single Paint for both strokes.
 */
package com.solrolin.fajia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring in cricleColor with the share progress / max drawn over it in cricleProgressColor,
 * clockwise from the top.
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int cricleColor = Color.GRAY;
	private int cricleProgressColor = Color.RED;
	private float roundWidth = 10;
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// Half the stroke width is taken off because a stroke is centred on its path. For example,
		// a 200x100 view with width 10 gives min(100, 50) - 5 = 45, so the outer edge touches 50.
		float radius = Math.min(centreX, centreY) - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(cricleColor);
		canvas.drawCircle(centreX, centreY, radius, paint);
		paint.setColor(cricleProgressColor);
		RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		// -90 degrees is the top; 360f coming first makes the sweep a float, so progress 1 of max
		// 400 gives 0.9 degrees rather than the 0 that integer division would give.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
		invalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
		invalidate();
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		invalidate();
	}
}
