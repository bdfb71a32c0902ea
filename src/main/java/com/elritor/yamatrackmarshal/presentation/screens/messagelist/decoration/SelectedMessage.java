/*
 * Immutable pair of a message id, which may be null, and a selected flag; it is the value type the
 * adapter's message click listener receives.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagelist.decoration;

public final class SelectedMessage {

    private final Integer messageId;
    private final boolean selected;

    public SelectedMessage(Integer messageId, boolean selected) {
        this.messageId = messageId;
        this.selected = selected;
    }

    public final Integer getMessageId() {
        return this.messageId;
    }

    public final boolean getSelected() {
        return this.selected;
    }
}
