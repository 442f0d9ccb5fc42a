// Stand-in for the framework's NSDictionary: objects by key.
package com.brimemex.foundation;

import java.util.HashMap;

public class NSDictionary extends HashMap<Object, Object> {
	public Object objectForKey(Object key) {
		return get(key);
	}
}
