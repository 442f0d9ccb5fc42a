// Stand-in for the framework's _NSUtilities: the class name helper.
package com.brimemex.foundation;

public class _NSUtilities {
	public static String shortClassName(Object object) {
		return object.getClass().getSimpleName();
	}
}
