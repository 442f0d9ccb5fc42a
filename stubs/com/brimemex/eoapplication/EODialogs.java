// Stand-in for the framework's EODialogs: console dialogs. An empty line takes the shown value; "-" or the end of input is the alternate button.
package com.brimemex.eoapplication;

import com.brimemex.foundation.NSArray;
import com.brimemex.foundation.NSMutableArray;

import java.io.File;
import java.io.IOException;

public class EODialogs {
	public static class _InputData {
		private final int operation;
		private final String value;

		_InputData(int operation, String value) {
			this.operation = operation;
			this.value = value;
		}

		public int operation() {
			return operation;
		}

		public String value() {
			return value;
		}
	}

	private static String runDialog(String title, String message, String value, String defaultButtonTitle, String alternateButtonTitle) {
		System.out.println(title + ": " + message + " [" + value + "] (" + defaultButtonTitle + " / -: " + alternateButtonTitle + ")");
		StringBuilder line = new StringBuilder();
		int c;
		try {
			while ((c = System.in.read()) != -1 && c != '\n')
				line.append((char)c);
		} catch (IOException e) {
			c = -1;
		}
		String answer = line.toString().trim();
		if ((c == -1 && line.length() == 0) || answer.equals("-"))
			return null;
		return answer.isEmpty() ? value : answer;
	}

	public static String runStringInputDialog(String title, String message, String defaultButtonTitle, String alternateButtonTitle, int maxLength, String value, String documentType, boolean secure, int options) {
		String answer = runDialog(title, message, value, defaultButtonTitle, alternateButtonTitle);
		return (answer != null && answer.length() > maxLength) ? answer.substring(0, maxLength) : answer;
	}

	/** Asks for the value, then for the button; null when the value is cancelled. */
	public static _InputData _runChooseStringInputDialog(String title, String message, String defaultButtonTitle, String alternateButtonTitle, int maxLength, String value, String documentType, boolean secure, int options) {
		String answer = runStringInputDialog(title, message, "OK", "Cancel", maxLength, value, documentType, secure, options);
		if (answer == null)
			return null;
		return new _InputData(runDialog(title, defaultButtonTitle + "?", "", defaultButtonTitle, alternateButtonTitle) != null ? 0 : 1, answer);
	}

	public static void runErrorDialog(String title, String message) {
		System.out.println(title + ": " + message);
	}

	/** Asks for paths separated by spaces (one path unless allowsMultipleSelection); null when cancelled. */
	public static NSArray runFileDialog(String title, boolean allowsMultipleSelection) {
		String answer = runDialog(title, "Path" + (allowsMultipleSelection ? "s" : ""), "", "OK", "Cancel");
		if (answer == null)
			return null;
		NSMutableArray files = new NSMutableArray();
		for (String path : allowsMultipleSelection ? answer.split("\\s+") : new String[] { answer })
			if (!path.isEmpty())
				files.addObject(new File(path));
		return files;
	}
}
