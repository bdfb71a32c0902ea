/*
 * Implements every SwipeLayout.SwipeListener callback with an empty body. Subclasses such as the
 * manager's item listener then override only the events they react to, such as open, close and
 * start of opening.
 */
package com.elritor.yamatrackmarshal.presentation.platform.views.swipe;

import com.daimajia.swipe.SwipeLayout;

public class SwipeLayoutListenerAdapter implements SwipeLayout.SwipeListener {

	@Override
	public void onClose(SwipeLayout layout) {

	}

	@Override
	public void onOpen(SwipeLayout layout) {

	}

	@Override
	public void onStartClose(SwipeLayout layout) {

	}

	@Override
	public void onStartOpen(SwipeLayout layout) {

	}

	@Override
	public void onUpdate(SwipeLayout layout, int xoffset, int yoffset) {}

	@Override
	public void onHandRelease(SwipeLayout layout, float left, float right) {}
}
