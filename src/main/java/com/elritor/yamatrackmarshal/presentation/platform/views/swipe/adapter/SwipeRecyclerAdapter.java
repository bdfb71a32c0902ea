/*
 * Base RecyclerView adapter that owns a SwipeStateManager tied to itself. The manager calls
 * refresh after closeItem, which redraws every row, and closeAll lets callers close all bound
 * swipe layouts.
 */
package com.elritor.yamatrackmarshal.presentation.platform.views.swipe.adapter;

import android.support.v7.widget.RecyclerView;

import com.elritor.yamatrackmarshal.presentation.platform.views.swipe.interfaces.SwipeAdapterInterface;
import com.elritor.yamatrackmarshal.presentation.platform.views.swipe.manager.SwipeStateManager;

public abstract class SwipeRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements
		SwipeAdapterInterface {

	public SwipeStateManager swipeManager;

	public SwipeRecyclerAdapter() {
		swipeManager = new SwipeStateManager(this);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	public void closeAll() {
		swipeManager.closeAllItems();
	}
}
