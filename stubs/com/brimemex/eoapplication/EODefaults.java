// Stand-in for the framework's EODefaults: user defaults kept with java.util.prefs.
package com.brimemex.eoapplication;

import java.util.prefs.Preferences;

public class EODefaults {
	private final Preferences preferences = Preferences.userNodeForPackage(EODefaults.class);

	public Object valueForKey(String key) {
		return preferences.get(key, null);
	}

	public void setPersistentValueForKey(String value, String key) {
		preferences.put(key, value);
	}
}
