/*
 * RelativeLayout whose every constructor posts a task that copies the view's current laid-out
 * height into its layout params and requests a new layout. This fixes the height in pixels at that
 * value: for top 100 and bottom 900 it becomes 800.
 */
package com.elritor.yamatrackmarshal.presentation.platform.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class FixedRelativeLayout extends RelativeLayout {

	public FixedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		group();
	}

	private void group() {
		// once laid out, pin the layout height to the current height
		Runnable runnable = new Runnable() {
			public final void run() {
				int parentHeight = getBottom() - getTop();
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.height = parentHeight;
				requestLayout();
			}
		};
		// Posted rather than run now because during construction there are no layout params yet;
		// the task assumes getLayoutParams is non-null when it runs.
		post(runnable);
	}

	public FixedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.group();
	}

	public FixedRelativeLayout(Context context) {
		super(context);
		this.group();
	}
}
