/*
 * Stand-in for the Facebook Android SDK 3.x, which no registry serves at that age: a plain sign-in
 * whose session opens at once, as no Facebook service can be reached.
 */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has OPENING and other states.
	 */
	CREATED, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
