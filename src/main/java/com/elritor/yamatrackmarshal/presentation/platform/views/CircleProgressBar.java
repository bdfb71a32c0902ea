/*
 * Draws a circular progress ring as a custom View: a full background oval plus an arc that starts
 * at the top and sweeps clockwise in proportion to progress over max. Stroke width, colors,
 * progress and limits come from XML attributes at construction. onMeasure forces a square and
 * sizes the shared bounds rectangle, which onDraw then uses. Setters change fields or paints and
 * trigger a redraw, and setProgressWithAnimation animates the progress property.
 */
package com.elritor.yamatrackmarshal.presentation.platform.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.R;

public final class CircleProgressBar extends View {

	private Paint progressPaint;
	private Paint backgroundPaint;
	/**
	 * Default stroke in pixels, kept unless the progressStrokeWidth attribute supplies one.
	 */
	private float strokeWidth = 4.0F;
	private float progress;
	private int min;
	private int max = 100;
	/**
	 * -90 is 12 o'clock in Canvas angles, where 0 points right and angles grow clockwise.
	 */
	private final int startAngle;
	private int color;
	private int backgroundColor;
	/**
	 * Created in initPaints and resized only in onMeasure, so onDraw relies on a measure pass
	 * having run.
	 */
	private RectF bounds;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		startAngle = -90;
		color = Color.DKGRAY;
		backgroundColor = Color.DKGRAY;

		this.initPaints(context, attrs);
	}

	private final void initPaints(Context context, AttributeSet attrs) {
		this.bounds = new RectF();
		// recycle sits in finally so the TypedArray is released even if a read throws. The paints
		// are built afterwards so they pick up the attribute values.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, 0, 0);

		try {
			this.strokeWidth = typedArray.getDimension(R.styleable.CircleProgressBar_progressStrokeWidth, this.strokeWidth);
			this.progress = typedArray.getFloat(R.styleable.CircleProgressBar_progressValue, this.progress);
			this.color = typedArray.getInt(R.styleable.CircleProgressBar_progressColor, this.color);
			this.backgroundColor = typedArray.getInt(R.styleable.CircleProgressBar_progressBackgroundColor, this.backgroundColor);
			this.min = typedArray.getInt(R.styleable.CircleProgressBar_progressMin, this.min);
			this.max = typedArray.getInt(R.styleable.CircleProgressBar_progressMax, this.max);
		} finally {
			typedArray.recycle();
		}

		this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint paint = this.backgroundPaint;
		if (paint == null)
			Intrinsics.throwNpe();
		paint.setColor(this.backgroundColor);
		paint = this.backgroundPaint;
		if (paint == null)
			Intrinsics.throwNpe();
		paint.setStyle(Paint.Style.STROKE);
		paint = this.backgroundPaint;
		if (paint == null)
			Intrinsics.throwNpe();
		paint.setStrokeWidth(this.strokeWidth);
		this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint = this.progressPaint;
		if (paint == null)
			Intrinsics.throwNpe();
		paint.setColor(this.color);
		paint = this.progressPaint;
		if (paint == null)
			Intrinsics.throwNpe();
		paint.setStyle(Paint.Style.STROKE);
		paint = this.progressPaint;
		if (paint == null)
			Intrinsics.throwNpe();
		paint.setStrokeWidth(this.strokeWidth);
	}

	public final float getProgress() {
		return this.progress;
	}

	public final void setProgress(float value) {
		this.progress = value;
		this.invalidate();
	}

	public final int getMin() {
		return this.min;
	}

	public final void setMin(int value) {
		this.min = value;
		this.invalidate();
	}

	public final int getMax() {
		return this.max;
	}

	public final void setMax(int value) {
		this.max = value;
		this.invalidate();
	}

	public final int getColor() {
		return this.color;
	}

	public final void setColor(int value) {
		this.color = value;
		Paint paint = this.progressPaint;
		if (paint == null)
			Intrinsics.throwNpe();

		paint.setColor(value);
		this.invalidate();
		this.requestLayout();
	}

	public final float getStrokeWidth() {
		return this.strokeWidth;
	}

	public final void setStrokeWidth(float value) {
		this.strokeWidth = value;
		Paint paint = this.backgroundPaint;
		if (paint == null)
			Intrinsics.throwNpe();

		paint.setStrokeWidth(this.strokeWidth);
		paint = this.progressPaint;
		if (paint == null)
			Intrinsics.throwNpe();

		paint.setStrokeWidth(this.strokeWidth);
		this.invalidate();
		// requestLayout makes onMeasure recompute the bounds inset for the new half-stroke.
		this.requestLayout();
	}

	public final void setProgressWithAnimation(float progress) {
		// With a single target value, ObjectAnimator starts from the current getProgress result
		// and calls setProgress by reflection on each frame, so both method names must stay as
		// they are.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", new float[]{progress});
		Intrinsics.checkExpressionValueIsNotNull(objectAnimator, "objectAnimator");
		objectAnimator.setDuration(1500L);
		objectAnimator.setInterpolator(new DecelerateInterpolator());
		objectAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Intrinsics.checkParameterIsNotNull(canvas, "canvas");
		super.onDraw(canvas);
		canvas.drawOval(this.bounds, this.backgroundPaint);
		// For example, progress 25 and max 100 give a 90-degree quarter ring. max must be nonzero,
		// since float division by zero yields an infinite or NaN sweep.
		float sweepAngle = (float)360 * this.progress / (float)this.max;

		if (this.bounds == null)
			Intrinsics.throwNpe();

		RectF rect = this.bounds;
		float start = (float)this.startAngle;
		if (rect == null) {
			Intrinsics.throwNpe();
		}

		// useCenter is false, so only the stroked arc is drawn, on top of the background oval
		// drawn first.
		canvas.drawArc(rect, start, sweepAngle, false, this.progressPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minw = this.getSuggestedMinimumWidth();
		int w = View.getDefaultSize(minw, widthMeasureSpec);
		minw = this.getSuggestedMinimumHeight();
		int h = View.getDefaultSize(minw, heightMeasureSpec);
		// For example, 300 wide by 200 high measures as 200 by 200, and with stroke 4 the bounds
		// become (2, 2, 198, 198).
		int minimumD = Math.min(w, h);
		this.setMeasuredDimension(minimumD, minimumD);
		RectF rect = this.bounds;

		if (rect == null) {
			Intrinsics.throwNpe();
		}

		// Inset the oval by half the stroke so the ring stays inside the view
		float halfStroke = this.strokeWidth / (float)2;
		float farEdge = (float)minimumD - halfStroke;

		rect.set(halfStroke, halfStroke, farEdge, farEdge);
	}

	/**
	 * Updates only the background paint and does not call invalidate, so the new color appears on
	 * the next redraw.
	 */
	public final void setBackGroundcolor(int value) {
		this.backgroundColor = value;
		Paint paint = this.backgroundPaint;
		if (paint == null)
			Intrinsics.throwNpe();
		paint.setColor(value);
	}
}
