/*
 * Binds one message row. The constructor finds the text, root and highlight views once, and bind
 * fills in the text and wires the click. A click sends the message id to both callbacks, marks the
 * model item selected and shows the highlight. bind reads that flag, so a rebound row keeps its
 * highlight.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagelist.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.decoration.SelectedMessage;
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.model.CartMessageListItem;

public final class MessageItemViewHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView messageText;
    private RelativeLayout rootLayout;
    private RelativeLayout selectedBackground;


    public MessageItemViewHolder(View v) {
        super(v);

        messageText = (AppCompatTextView)itemView.findViewById(R.id.messageText);
        rootLayout = (RelativeLayout)itemView.findViewById(R.id.rootViewLay);
        selectedBackground = (RelativeLayout)itemView.findViewById(R.id.selectedBackground);
    }

    public final void bind(final CartMessageListItem m, final Function1<? super SelectedMessage, Unit> messageClickListener,
                           final Function1<? super Integer, Unit> onMessageSelect) {
        Intrinsics.checkParameterIsNotNull(m, "m");
        Intrinsics.checkParameterIsNotNull(messageClickListener, "messageClickListener");
        Intrinsics.checkParameterIsNotNull(onMessageSelect, "onMessageSelect");
        // Reset before state is applied, because a recycled view may still show the highlight of
        // another message.
        selectedBackground.setVisibility(View.GONE);

        messageText.setText((CharSequence)m.getMessage());

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The false flag with a real id tells this selection apart from
                // MessageViewHolder's, which sends a null id and true.
                messageClickListener.invoke(new SelectedMessage(m.getIdMessage(), false));
                onMessageSelect.invoke(m.getIdMessage());
                // Stored on the model so the highlight survives rebinding; this method clears no
                // other item's flag.
                m.setSelected(true);
                selectedBackground.setVisibility(View.VISIBLE);
            }
        });

        // Only ever shows the highlight; hiding was already done at the start of bind, so an
        // unselected item ends up hidden.
        if (m.getSelected()) {
            selectedBackground.setVisibility(View.VISIBLE);
        }


    }



    /**
     * Gives callers the highlight view directly, bypassing the model's selected flag.
     */
    public final RelativeLayout getSelectedBackground() {
        return selectedBackground;
    }
}
