/*
 * Serves as the extension's entry point, returning a new ServiceContext for each context request;
 * initialize and dispose do nothing.
 */
package org.zenbelio.zenbelioServiceClient;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Entry point for the FRE extension functionality.
 */

public class Service implements FREExtension {
	
	public FREContext createContext(String extId) {
		Log.d("Zenbelio","creating context in Service");
		return new ServiceContext();
	}

	public void dispose() {
	}

	public void initialize() {
	}
}
