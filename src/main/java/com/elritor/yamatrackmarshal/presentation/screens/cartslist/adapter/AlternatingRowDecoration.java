/*
 * Gives list rows alternating background colors during the item-offset pass instead of drawing
 * them. Each time RecyclerView asks for a child's offsets, the child's inner view with id
 * rootViewLay is painted by the parity of its adapter position. The offsets stay as the base class
 * sets them.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elritor.yamatrackmarshal.R;

public final class AlternatingRowDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    private int shadedRowColor;
    private int unshadedRowColor;
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // getChildAdapterPosition returns -1 for a view with no adapter position, and -1 % 2 is -1
        // in Java, so such a row gets the shaded color.
        int position = recyclerView.getChildAdapterPosition(view);
        View rootView = view.findViewById(R.id.rootViewLay);
        if (rootView != null) {
            colorRow(rootView, position);
        }
    }
    private void colorRow(View rootView, int position) {
        // Position 0 is even and gets the unshaded color, so the first row is white and rows 1, 3,
        // … are shaded.
        rootView.setBackgroundColor(position % 2 == 0 ? this.unshadedRowColor : this.shadedRowColor);
    }
    public AlternatingRowDecoration(Context context) {
        this.context = context;
        // -1 is opaque white
        this.unshadedRowColor = -1;
        this.shadedRowColor = ContextCompat.getColor(this.context, R.color.list_even_item_color);
    }
}
