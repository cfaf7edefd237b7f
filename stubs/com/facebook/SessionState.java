/* Stand-in for the Facebook SDK 3's SessionState: the states that the stand-in session passes through. */
package com.facebook;

public enum SessionState {
	/**
	 * Only two of the SDK's states.
	 */
	OPENED, CLOSED
}
