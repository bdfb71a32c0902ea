package com.elritor.yamatrackmarshal.presentation.platform.views.swipe.interfaces;

public interface SwipeAdapterInterface {

	/**
	 * Returns the {@code SwipeLayout} resource id of given position.
	 * @param position The target position
	 * @return resource id of SwipeLayout in position
	 */
	 int getSwipeLayoutId(int position);

	 /**
	  * Called by SwipeStateManager.closeItem after its stored state changes.
	  */
	 void refresh();
}
