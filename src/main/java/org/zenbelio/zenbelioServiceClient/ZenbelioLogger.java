/*
 * Wraps Android debug logging under a tag, defaulting to the client's tag; nothing is written
 * unless an instance's public LOG flag is set true.
 */
package org.zenbelio.zenbelioServiceClient;

import android.util.Log;

public class ZenbelioLogger {
	public boolean LOG = false;
	private String _tag;
	
	public ZenbelioLogger() {
		this("ZenbelioJavaClient");
	}
	
	public ZenbelioLogger(String tag) {
		_tag = tag;
	}
	
	public synchronized void LogDebug(String message) {
		if (LOG) {
			Log.d(_tag, message);
		}
	}
}
