/*
 * Draws a 270-degree arc whose start angle an endless linear animator sweeps from 0 to 360 once
 * per second. Each animator update stores the angle and invalidates the view, and onDraw paints
 * the arc at that angle.
 */
package com.elritor.yamatrackmarshal.presentation.platform.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spinning arc shown in the loading dialog; it turns from startLoading() until it leaves the window.
 */
public class CircleLoadingView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
	private float angle;

	public CircleLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Four density-independent pixels: on a screen with density 2 the stroke is 8 pixels wide.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		paint.setColor(0xFFFFFFFF);
		animator.setDuration(1000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(a -> {
			angle = (float) a.getAnimatedValue();
			invalidate();
		});
	}

	public void startLoading() {
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops the update callbacks, so a detached view is no longer invalidated every
		// frame.
		animator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth();
		// The stroke is centred on the arc's path, so insetting the oval by the full stroke width
		// keeps the stroke inside the view's edges.
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, angle, 270f, false, paint);
	}
}
