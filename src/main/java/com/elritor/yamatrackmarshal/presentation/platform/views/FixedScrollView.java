/*
 * ScrollView whose every constructor posts a task that writes the view's current height (bottom
 * minus top) into its layout params as a fixed pixel height, then requests a new layout.
 */
package com.elritor.yamatrackmarshal.presentation.platform.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

public final class FixedScrollView extends ScrollView {

	public FixedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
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
		// Deferred with post because the constructor runs before the view has a parent and layout
		// params; the task assumes getLayoutParams is non-null by then.
		post(runnable);
	}

	public FixedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		group();
	}

	public FixedScrollView(Context context) {
		super(context);
		group();
	}
}
