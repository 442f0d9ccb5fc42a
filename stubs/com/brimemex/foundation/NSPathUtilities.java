// Stand-in for the framework's NSPathUtilities: the path helper.
package com.brimemex.foundation;

import java.io.File;

public class NSPathUtilities {
	public static String lastPathComponent(String path) {
		return new File(path).getName();
	}
}
