/*
 * ConstraintLayout subclass that leaves layout to its parent class and only builds diagnostic
 * strings in its constructors and onMeasure. log has an empty body, so those messages go nowhere,
 * though the string concatenation still runs each time.
 */
package com.elritor.yamatrackmarshal.presentation.platform.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public final class FixedConstraintLayout extends ConstraintLayout {

	private final void log(String message)
	{
	}

	public FixedConstraintLayout(Context context) {
		super(context);
		log("meas1:"+this.getMeasuredHeight());
	}

	public FixedConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		log("point x"+context.getApplicationContext().getResources().getDisplayMetrics().heightPixels);
	}

	public FixedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		log("meas3:"+this.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure comes first because it sets the measured size that ConstraintLayout's
		// layout relies on.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		log("widthMeasureSpec: "+widthMeasureSpec+" heightMeasureSpec "+heightMeasureSpec);
		log("heightSize: "+MeasureSpec.getSize(heightMeasureSpec));
	}
}
