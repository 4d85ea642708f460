// Stand-in for the AIR runtime's class of this name, which no registry serves.
package com.adobe.fre;

/**
 * Holds only a string, whereas AIR's FREObject wraps any ActionScript value.
 */
public class FREObject {
	private final String _string;

	private FREObject(String string) {
		_string = string;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		if (_string == null) {
			throw new FRETypeMismatchException();
		}
		return _string;
	}
}
