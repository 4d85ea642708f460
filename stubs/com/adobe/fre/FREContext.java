// Stand-in for the AIR runtime's class of this name, which no registry serves.
// The host hands in its Activity and receives status events through the two setters.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext {
	private Activity _activity;
	private BiConsumer<String, String> _statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return _activity;
	}

	public void setActivity(Activity activity) {
		_activity = activity;
	}

	public void setStatusEventListener(BiConsumer<String, String> listener) {
		_statusEventListener = listener;
	}

	/**
	 * Calls the listener at once on this thread, whereas AIR dispatches the event asynchronously.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		_statusEventListener.accept(code, level);
	}
}
