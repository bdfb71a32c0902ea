/*
 * A LinearLayoutManager whose three constructors pass their arguments straight to the base class.
 * Its only change is in onLayoutChildren.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

public final class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    public WrapContentLinearLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try
        {
            // Only IndexOutOfBoundsException is caught here; any other exception from the base
            // layout still propagates to RecyclerView.
            super.onLayoutChildren(recycler, state);
        }
        catch (IndexOutOfBoundsException e)
        {
            // Swallow layout IOOBEs caused by adapter data changing during layout
            e.printStackTrace();
            // The error is written to standard error and to the Android log under tag probe. The
            // method then returns normally, so the layout pass ends without rethrowing.
            Log.e("probe", "meet a IOOBE in RecyclerView " + e);
        }
    }
}
