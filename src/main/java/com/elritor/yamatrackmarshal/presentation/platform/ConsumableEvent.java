package com.elritor.yamatrackmarshal.presentation.platform;

/**
 * Wraps a one-time payload; only the first consume() returns it.
 */
public class ConsumableEvent<T> {

	private boolean handled = false;
	private final T content;

	public ConsumableEvent(T content) {
		this.content = content;
	}

	/**
	 * Returns the content and prevents its use again.
	 */
	public final T consume() {
		// Later calls return null, so null also means the event was already consumed.
		if (handled) return null;
		handled = true;
		return content;
	}
}
