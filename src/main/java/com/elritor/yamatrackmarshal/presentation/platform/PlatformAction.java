/*
 * Five action kinds passed to PlatformCallback.onUpdate together with a MarkerType.
 */
package com.elritor.yamatrackmarshal.presentation.platform;

public enum PlatformAction {
		VIEW,
		FLAG,
		MESSAGE,
		SHUTDOWN, RESTORE
}
