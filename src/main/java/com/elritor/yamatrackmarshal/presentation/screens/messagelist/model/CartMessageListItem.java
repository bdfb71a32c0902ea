/*
 * Holds one message for display: an id and text fixed at construction, plus a selected flag that
 * starts false. The nested companion builds it from the domain item with the same simple name,
 * copying only id and text, so a converted item always starts unselected.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagelist.model;

import kotlin.jvm.internal.Intrinsics;

public final class CartMessageListItem {

    public static final Companion Companion = new Companion();

    private final int idMessage;
    private final String message;

    /**
     * The only mutable state; MessageItemViewHolder sets it on click and reads it on every bind to
     * restore the highlight.
     */
    private boolean selected;


    public CartMessageListItem(int idMessage, String message) {
        this.idMessage = idMessage;
        this.message = message;
    }

    public final int getIdMessage() {
        return this.idMessage;
    }

    public final String getMessage() {
        return this.message;
    }

    public final boolean getSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }


    public static final class Companion {

        private Companion() {
        }

        public final CartMessageListItem transformToPresentation(
                com.elritor.yamatrackmarshal
                        .domain.model.message.CartMessageListItem item
        ) {
            // Throws at once if item is null, before either getter is called.
            Intrinsics.checkParameterIsNotNull(item, "item");
            return new CartMessageListItem(item.getIdMessage(), item.getMessage());
        }
    }
}
