// Stand-in for the framework's NSMutableDictionary: an NSDictionary that can be changed.
package com.brimemex.foundation;

public class NSMutableDictionary extends NSDictionary {
	public NSMutableDictionary() {
	}

	public NSMutableDictionary(int capacity) {
	}

	public void setObjectForKey(Object object, Object key) {
		put(key, object);
	}
}
