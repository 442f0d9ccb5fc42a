// Stand-in for the framework's EOUserInterfaceParameters: interface flags and (unlocalized) strings.
package com.brimemex.eoapplication;

public class EOUserInterfaceParameters {
	public static boolean _optimizeMenuAccelerators = true;
	public static boolean _enableSaveOnlyIfEdited = true;

	public static void setOptimizeMenuAccelerators(boolean flag) {
		_optimizeMenuAccelerators = flag;
	}

	public static void setEnableSaveOnlyIfEdited(boolean flag) {
		_enableSaveOnlyIfEdited = flag;
	}

	public static String localizedString(String key) {
		return key;
	}

	public static String _localizedColon() {
		return ":";
	}

	public static String _localizedBang() {
		return "!";
	}

	public static String _localizedOpenBracket() {
		return "(";
	}

	public static String _localizedCloseBracket() {
		return ")";
	}

	public static String _localizedQuestionMark() {
		return "?";
	}
}
