// Stand-in for the framework's NSArray: an ordered list of objects.
package com.brimemex.foundation;

import java.util.ArrayList;

public class NSArray extends ArrayList<Object> {
	public static final NSArray EmptyArray = new NSArray();

	public NSArray() {
	}

	public NSArray(int capacity) {
		super(capacity);
	}

	public int count() {
		return size();
	}

	public Object objectAtIndex(int index) {
		return get(index);
	}
}
