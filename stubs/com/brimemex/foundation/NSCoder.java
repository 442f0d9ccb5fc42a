// Stand-in for the framework's NSCoder: objects are decoded in the order they were encoded.
package com.brimemex.foundation;

import java.util.LinkedList;

public class NSCoder {
	private final LinkedList<Object> objects = new LinkedList<Object>();

	public void encodeObject(Object object) {
		objects.addLast(object);
	}

	public Object decodeObject() {
		return objects.removeFirst();
	}
}
