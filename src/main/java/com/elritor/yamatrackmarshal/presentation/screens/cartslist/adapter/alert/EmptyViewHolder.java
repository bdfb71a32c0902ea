/*
 * Holds a list row that binds no data and adds nothing to its base view holder.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.alert;

import android.support.annotation.NonNull;
import android.view.View;

public final class EmptyViewHolder extends CartBaseViewHolder {
    public EmptyViewHolder(@NonNull View v){ super(v); }
}
