// Stand-in for the framework's NSLog: debug output to standard error, gated by NSDebugLevel and NSDebugGroups.
package com.brimemex.foundation;

public class NSLog {
	public static class Logger {
		public void appendln(Object object) {
			System.err.println(object);
		}
	}

	public static final Logger debug = new Logger();

	public static boolean debugLoggingAllowedForLevelAndGroups(int level, long groups) {
		return level <= Integer.getInteger("NSDebugLevel", 0) && (groups & Long.getLong("NSDebugGroups", 0L)) != 0;
	}
}
