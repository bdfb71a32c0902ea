/*
 * Five marker kinds, each carrying a fixed int code from 0 to 4 in declaration order, read through
 * getValue.
 */
package com.elritor.yamatrackmarshal.presentation.platform;

public enum MarkerType {
	FLEET(0),
	HOLE(1),
	ALERT(2),
	NO_DATA(3),
	NO_DATA_SEARCH(4);
	private final int value;

	MarkerType(int value) {
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}

}
