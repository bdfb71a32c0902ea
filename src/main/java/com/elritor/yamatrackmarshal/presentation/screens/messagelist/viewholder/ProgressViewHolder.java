/*
 * Sets up a loading row once in the constructor: it tints the progress bar's spinning drawable
 * with a color resource and makes the row background transparent. Nothing else happens after
 * construction.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagelist.viewholder;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.R;

public final class ProgressViewHolder extends RecyclerView.ViewHolder  {

    private final Unit firstPlaceholder;
    private final Unit secondPlaceholder;

    public ProgressViewHolder(View v) {
        super(v);
        View itemView = this.itemView;

        ProgressBar pb = (ProgressBar)itemView.findViewById(R.id.progressBar);
        // Throws if the inflated layout has no view with this id.
        Intrinsics.checkExpressionValueIsNotNull(pb, "itemView.progressBar");
        // MULTIPLY blends the resource color with the drawable's own pixels rather than replacing
        // them, the same tint PrivacyActivity uses.
        pb.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(v.getContext(), R.color.dialog_progress_fg_color),
                PorterDuff.Mode.MULTIPLY);

        firstPlaceholder = Unit.INSTANCE;
        // Lets whatever lies behind the list show through this row.
        this.itemView.setBackgroundResource(android.R.color.transparent);
        secondPlaceholder = Unit.INSTANCE;

    }

}
