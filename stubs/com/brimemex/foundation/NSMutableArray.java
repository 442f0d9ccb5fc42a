// Stand-in for the framework's NSMutableArray: an NSArray that can grow.
package com.brimemex.foundation;

public class NSMutableArray extends NSArray {
	public NSMutableArray() {
	}

	public NSMutableArray(int capacity) {
		super(capacity);
	}

	public void addObject(Object object) {
		add(object);
	}

	public void addObjectsFromArray(NSArray array) {
		addAll(array);
	}
}
