// Stand-in for the AIR runtime's class of this name, which no registry serves.
package com.adobe.fre;

public interface FREExtension {
	FREContext createContext(String extId);

	void dispose();

	void initialize();
}
