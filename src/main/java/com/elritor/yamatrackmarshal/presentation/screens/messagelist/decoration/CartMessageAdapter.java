/*
 * RecyclerView adapter that always shows a custom header row at position 0, followed by one row
 * per message. Before messages are set, it shows the header and a single loading row. Adapter
 * positions are one ahead of list indices throughout, because of the header. Row clicks reach
 * onMessageSelect through the callbacks passed to the view holders. onMessageSelect clears the
 * previously selected item's flag, refreshes that row, and remembers the new id.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagelist.decoration;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.viewholder.MessageItemViewHolder;
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.viewholder.MessageViewHolder;
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.viewholder.ProgressViewHolder;
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.model.CartMessageListItem;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CartMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Null means the list is not loaded yet; getItemViewType and getItemCount then switch to the
     * header plus loading layout.
     */
    private ArrayList<CartMessageListItem> messages;
    /**
     * Id of the last selected message; null until the first selection.
     */
    private Integer selectedMessageId;
    /**
     * Stored after an unchecked cast from the wildcard type the constructor accepts.
     */
    private final Function1<SelectedMessage, Unit> messageClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The chosen type decides which view holder cast follows, so it must match the holder
        // built for that type in onCreateViewHolder.
        int type = this.getItemViewType(position);
        if (type == ViewType.DEFAULT.getValue()) {
            // Subtract one for the header: adapter position 3 binds messages.get(2).
            if (messages != null) {
                ((MessageItemViewHolder)holder).bind(messages.get(position - 1), this.messageClickListener, (Function1<Integer, Unit>) messageId -> {
                    onMessageSelect(messageId);
                    return Unit.INSTANCE;
                });
            }
        } else if (type == ViewType.CUSTOM.getValue()) {
            // The header gets its click listeners only once messages are loaded; while loading, it
            // is left unbound.
            if (messages != null) {
                ((MessageViewHolder)holder).bindClickListeners(this.messageClickListener, (Function1<Integer, Unit>) messageId -> {
                    onMessageSelect(messageId);
                    return Unit.INSTANCE;
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object holder;

        if (viewType == ViewType.DEFAULT.getValue()) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_message, parent, false);
            holder = new MessageItemViewHolder(view);
        } else {
            if (viewType == ViewType.CUSTOM.getValue()) {
                View view = LayoutInflater.from(context).inflate(R.layout.list_item_message_custom, parent, false);
                holder = new MessageViewHolder(view);
            } else {
                if (viewType == ViewType.LOADING.getValue()) {
                    View view = LayoutInflater.from(context).inflate(R.layout.list_item_loading_message, parent, false);
                    holder = new ProgressViewHolder(view);
                } else {
                    View view = LayoutInflater.from(context).inflate(R.layout.list_item_message_custom, parent, false);
                    holder = new MessageItemViewHolder(view);
                }
            }
        }

        return (RecyclerView.ViewHolder) holder;
    }

    @Override
    public int getItemViewType(int position) {
        ViewType type;
        if (messages != null) {
            // Row 0 is always CUSTOM; every later row is DEFAULT when messages exist, and LOADING
            // when they are null.
            type = position == 0 ? ViewType.CUSTOM : ViewType.DEFAULT;
        } else {
            type = position == 0 ? ViewType.CUSTOM : ViewType.LOADING;
        }

        return type.getValue();
    }

    @Override
    public int getItemCount() {
        // Five messages give 6 rows, an empty list gives only the header (1), and a null list
        // gives header plus loading row (2).
        return messages != null ? messages.size() + 1 : 2;
    }

    // Deselects the previously selected message and remembers the new selection.
    public final void onMessageSelect(Integer newSelectedMessageId) {
        // The new item's flag is not set here; only the id is stored, and the previous item's flag
        // is cleared.
        Integer previousId = this.selectedMessageId;
        if (previousId != null) {
            int oldMessageId = previousId.intValue();
            Integer oldPosition = null;
            if (messages != null) {
                Iterator<CartMessageListItem> iterator = messages.iterator();
                int index = 0;
                // Stays -1 when no item has the old id; stays null when messages is null, and both
                // cases skip the refresh below.
                oldPosition = -1;

                while (iterator.hasNext()) {
                    // Linear search that stops at the first item whose id matches.
                    if (iterator.next().getIdMessage() == oldMessageId) {
                        oldPosition = index;
                        break;
                    }
                    index++;
                }
            }

            if (oldPosition != null) {
                int position = oldPosition.intValue();
                // Range check so that a stale or missing position never reaches get or
                // notifyItemChanged.
                if (position > -1 && messages != null && position < messages.size()) {
                    CartMessageListItem oldItem = messages.get(position);
                    if (oldItem != null) {
                        oldItem.setSelected(false);
                    }

                    // Adds one to turn the list index into an adapter position: index 0 refreshes
                    // row 1.
                    this.notifyItemChanged(position + 1);
                }
            }
        }

        // Selecting the same id twice clears that item's flag first and then stores the same id
        // again.
        this.selectedMessageId = newSelectedMessageId;
    }

    /**
     * Keeps the given list reference, without copying it, and redraws every row; passing null
     * returns the adapter to the loading layout.
     */
    public final void setMessages(ArrayList<CartMessageListItem> messageList) {
        messages = messageList;
        this.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public CartMessageAdapter(Context context, Function1<? super SelectedMessage, Unit> messageClickListener) {
        super();
        this.context = context;
        this.messageClickListener = (Function1<SelectedMessage, Unit>) messageClickListener;
    }

    /**
     * getValue supplies the viewType ints that getItemViewType returns and onCreateViewHolder
     * compares against.
     */
    public static enum ViewType {
        CUSTOM(0),
        LOADING(1),
        DEFAULT(2);

        private final int value;

        public final int getValue() {
            return this.value;
        }

        private ViewType(int value) {
            this.value = value;
        }
    }
}
