/* Stand-in for the Facebook SDK 3's FacebookDialog: the callback types that UiLifecycleHelper takes. */
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {
	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
	}
}
