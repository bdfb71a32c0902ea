/*
 * Binds one hole's number and differential pace to a clickable list row with alternating
 * background colors. The constructor finds the row's views once. Each bind sets the hole number,
 * clears the pace, and fills it in only when the roster has report data. It then installs a
 * HoleClickListener that hands this row's roster to the supplied callback.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.alert;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.data.cart.CartReportData;
import com.elritor.yamatrackmarshal.data.cart.CartRoster;
import com.elritor.yamatrackmarshal.domain.timezone.EmptyStringKt;
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.StringCompanionObject;

/**
 *
 * Represents view holder of cart hole report - hole number and round pace
 *
 */
public final class HoleViewHolder extends CartBaseViewHolder {

    private final AppCompatTextView holeNumber;
    private final AppCompatTextView paceMain;
    private final AppCompatTextView paceSecondary;
    private RelativeLayout rootView;

    public HoleViewHolder(@NonNull View v) {
        super(v);
        holeNumber = v.findViewById(R.id.holeNumber);
        paceMain = v.findViewById(R.id.paceMain);
        paceSecondary = v.findViewById(R.id.paceSecondary);
        rootView = v.findViewById(R.id.rootViewLay);
    }

    public final void bind(boolean isOdd, @NonNull CartRoster h, @NonNull PaceFormatter paceValueFormatter,
                           @NonNull Function1<? super CartRoster, Unit> onClick) {
        holeNumber.setText(String.valueOf(h.getHoleNumber()));
        // Cleared first so that a roster with no report data shows no pace rather than one left
        // from an earlier bind.
        paceMain.setText(EmptyStringKt.emptyString(StringCompanionObject.INSTANCE));
        CartReportData report = h.getCartReportData();
        if(report != null) {
            paceMain.setText(paceValueFormatter.formatPace(report.getDifferentialPace(), PaceFormatter.PaceStyle.Full));
            paceMain.setTextColor(paceValueFormatter.colorForPace(report.getDifferentialPace()));
        }
        // Odd rows are white and even rows take the even-item color, set again on every bind.
        rootView.setBackgroundResource(isOdd ? android.R.color.white : R.color.list_even_item_color);
        rootView.setOnClickListener(new HoleClickListener(onClick, h));
    }
}
