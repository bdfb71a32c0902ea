/*
 * Binds a row that carries no message model. bindClickListeners only wires the root view's click,
 * which sends a SelectedMessage with a null id and true, then null to onMessageSelect. Listeners
 * can tell this apart from a message row's click, which carries an id and false.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagelist.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.decoration.SelectedMessage;

public final class MessageViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout rootLayout;


    public MessageViewHolder(View v) {
        super(v);
        rootLayout = (RelativeLayout)itemView.findViewById(R.id.rootViewLay);
    }

    public final void bindClickListeners(final Function1<? super SelectedMessage, Unit> messageClickListener,
                                         final Function1<? super Integer, Unit> onMessageSelect) {
        Intrinsics.checkParameterIsNotNull(messageClickListener, "messageClickListener");
        // Both listeners must be non-null; the checks throw before any click handler is set.
        Intrinsics.checkParameterIsNotNull(onMessageSelect, "onMessageSelect");
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // No highlight or selected state is kept here, unlike MessageItemViewHolder.
                messageClickListener.invoke(new SelectedMessage(null, true));
                onMessageSelect.invoke(null);
            }
        });


    }
}
