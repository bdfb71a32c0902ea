/*
 * A mutable presentation copy of a server status and its error message. The nested Companion
 * converts a domain SimpleResponse into this form, and the setters let callers change either field
 * afterwards.
 */
package com.elritor.yamatrackmarshal.presentation.screens.login.model;

import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;

public final class SimpleData {


	private String status;
	private String errorMessage;

	public SimpleData(String status, String errorMessage) {
		this.status = status;
		this.errorMessage = errorMessage;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final String getStatus() {
		return status;
	}

	public final void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "SimpleData(" +
				"status=" + status +
				", errorMessage=" + errorMessage +
				')';
	}

	public static final class Companion {
		/**
		 * Copies both fields as they are. The item must be non-null, because the getter calls
		 * would fail on null.
		 */
		public final SimpleData transformToPresentation(SimpleResponse item) {
			return new SimpleData(
					item.getStatus(),
					item.getErrorMessage()
			);
		}

		private Companion() {
		}

	}

	/**
	 * The shared Companion instance. Its constructor is private, so callers use
	 * SimpleData.Companion.transformToPresentation.
	 */
	public static final Companion Companion = new Companion();
}
