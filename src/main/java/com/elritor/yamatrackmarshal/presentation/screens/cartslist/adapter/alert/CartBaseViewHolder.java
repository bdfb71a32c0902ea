/*
 * Adds nothing to RecyclerView.ViewHolder beyond passing the row view up, so the adapter can hold
 * its different row holders under one type.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.alert;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common type of every row in the carts list: fleet, hole, alert and placeholder rows.
 */
public abstract class CartBaseViewHolder extends RecyclerView.ViewHolder {
    public CartBaseViewHolder(@NonNull View v) {
        super(v);
    }
}
