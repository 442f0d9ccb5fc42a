/*
 * Runs a console editor for two kinds of text document. TextFileDocument reads and writes a file
 * path, and TextURLDocument reads any URL the JDK can open but writes only through a Path built
 * from that URL. Both keep their content in a public text field, encoded and decoded as UTF-8, and
 * on makeVisible record themselves in the static current field through shown. main starts the
 * application with an EOToolFactory and turns the children of the "menu" rule into actions. It
 * then loops: it prints a numbered menu, reads a number and dispatches it, and the four fixed
 * commands act on whichever document was shown last.
 */
package com.brimemex.eotool.example;

import com.brimemex.eoapplication.EOApplication;
import com.brimemex.eoapplication.EODialogs;
import com.brimemex.eoapplication.EOXMLUnarchiver;
import com.brimemex.eogeneration.EOControllerFactory;
import com.brimemex.eotool.EOFileDocument;
import com.brimemex.eotool.EOToolDocument;
import com.brimemex.eotool.EOToolFactory;
import com.brimemex.eotool.EOURLDocument;
import com.brimemex.foundation.NSArray;
import com.brimemex.foundation.NSMutableArray;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.swing.Action;

/**
 * A console tool: text files (type "Text") and texts read from URLs (type "URL"),
 * which are saved and submitted by writing back to file: URLs.
 */
public class ToolExample {

	/** The document shown last: the one Edit, Save, Submit and Change Connection work on. */
	static EOToolDocument current;

	/**
	 * Drains the stream in 4096-byte chunks until read returns -1, then decodes the bytes as
	 * UTF-8; the try-with-resources closes the caller's stream on success and on failure.
	 */
	static String read(InputStream stream) throws IOException {
		try (InputStream in = stream) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Files.write creates the file or truncates an existing one; the IOException becomes an
	 * unchecked IllegalStateException carrying only its text, which EOToolDocument.save catches
	 * and reports as a failed save.
	 */
	static void write(Path path, String text) {
		try {
			Files.write(path, text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Every makeVisible passes through here, so current is replaced on each show, including the
	 * reshow after Change Connection.
	 */
	static void shown(EOToolDocument document, String text) {
		current = document;
		System.out.println(text);
	}

	public static class TextFileDocument extends EOFileDocument {
		public String text = "";

		public TextFileDocument(EOXMLUnarchiver unarchiver) {
			super(unarchiver);
		}

		protected void loadDocument(String path) {
			try {
				// A missing or unreadable file surfaces as an IllegalStateException, which
				// EOFileDocument.open catches, reports in an error dialog and answers by clearing
				// the document.
				text = read(Files.newInputStream(Paths.get(path)));
			} catch (IOException e) {
				throw new IllegalStateException(e.toString());
			}
		}

		protected void saveDocument(String path) {
			write(Paths.get(path), text);
		}

		protected void _clearDocument() {
			super._clearDocument();
			// The text is reset together with the base state, or a failed open would keep the
			// previous content beside an empty global ID.
			text = "";
		}

		public void makeVisible() {
			super.makeVisible();
			shown(this, text);
		}
	}

	public static class TextURLDocument extends EOURLDocument {
		public String text = "";

		public TextURLDocument(EOXMLUnarchiver unarchiver) {
			super(unarchiver);
		}

		protected void loadDocument(String url) {
			try {
				// An unknown scheme fails in the URL constructor with a MalformedURLException,
				// which is an IOException and so is wrapped here as well.
				text = read(new URL(url).openStream());
			} catch (IOException e) {
				throw new IllegalStateException(e.toString());
			}
		}

		protected void saveDocument(String url) {
			// Paths.get(URI) needs an installed file-system provider for the URL's scheme, so in
			// practice only file: URLs can be written: file:/tmp/a.txt becomes /tmp/a.txt, and
			// other schemes throw.
			write(Paths.get(URI.create(url)), text);
		}

		protected void submitDocument(String url) {
			// Submitting writes the same bytes to the same place as saving.
			write(Paths.get(URI.create(url)), text);
		}

		protected void _clearDocument() {
			super._clearDocument();
			text = "";
		}

		public void makeVisible() {
			super.makeVisible();
			shown(this, text);
		}
	}

	/** The menu actions that the "menu" rule describes. */
	static NSArray menuActions(EOControllerFactory factory) {
		NSMutableArray actions = new NSMutableArray();
		// The rule result is cast straight to Element; a "menu" specification that evaluates to
		// anything else fails here with a ClassCastException.
		Element menu = (Element)factory.evaluateRules(factory._specificationWithParameters("menu", null, null));
		// Non-element children, such as whitespace text between tags, are skipped, so actions
		// follow the document order of the element children, which is the order main numbers from
		// 1.
		for (Node item = menu.getFirstChild(); item != null; item = item.getNextSibling())
			if (item instanceof Element)
				actions.addObject(new EOXMLUnarchiver((Element)item).decodeRootObject());
		return actions;
	}

	public static void main(String[] args) {
		EOToolFactory factory = new EOToolFactory();
		EOControllerFactory.startApplication(factory);
		EOApplication application = EOApplication.sharedApplication();
		NSArray actions = menuActions(factory);
		// Menu numbers run as follows: rule actions 1..count, then these four commands, then
		// recent documents. With three actions, Edit is 4, Save 5, Submit 6, Change Connection 7
		// and the first recent entry 8.
		String[] commands = { "Edit", "Save", "Submit", "Change Connection" };
		while (true) {
			NSArray recent = application._recentDocumentIdentifiers();
			StringBuilder menu = new StringBuilder();
			// i is declared outside the loops because, after all three loops, it equals the number
			// of menu items, the upper bound for recent entries.
			int i, count = actions.count();
			for (i = 0; i < count; i++)
				menu.append("\n " + (i + 1) + " " + ((Action)actions.objectAtIndex(i)).getValue(Action.NAME));
			for (String command : commands)
				menu.append("\n " + ++i + " " + command);
			for (Object identifier : recent)
				menu.append("\n " + ++i + " Recent: " + application._recentDocumentsMenuHandler()._stringForDocumentIdentifier(identifier));
			// Quit yields null and ends the program; text that is not a number falls into the
			// catch and redraws the menu.
			String pick = EODialogs.runStringInputDialog("Menu", menu + "\nChoose", "OK", "Quit", 8, "", null, false, 0);
			if (pick == null)
				application.quit();
			int choice;
			try {
				// choice is zero-based: typing 1 gives 0, the first rule action.
				choice = Integer.parseInt(pick) - 1;
			} catch (NumberFormatException e) {
				continue;
			}
			// Rule actions and recent entries are tested before current is checked, so they work
			// with no document shown. For example, with count 3 and one recent entry, choice 7
			// maps to recent index 7-3-4 = 0.
			if (choice >= 0 && choice < count)
				((Action)actions.objectAtIndex(choice)).actionPerformed(null);
			else if (choice >= count + commands.length && choice < i)
				application._recentDocumentsMenuHandler()._activateWithDocumentIdentifier(recent.objectAtIndex(choice - count - commands.length));
			else if (current == null)
				System.out.println("No document");
			else if (choice == count) {
				// Edit replaces the whole text with what is typed; Cancel gives null and leaves
				// the text untouched.
				String text = EODialogs.runStringInputDialog("Edit", "Text", "OK", "Cancel", 4096, "", null, false, 0);
				if (text != null) {
					if (current instanceof TextFileDocument)
						((TextFileDocument)current).text = text;
					else
						((TextURLDocument)current).text = text;
					// Marking the document edited lets canSave pass when saving is enabled only
					// for edited documents.
					current.setEdited(true);
				}
			} else if (choice == count + 1)
				System.out.println("Saved: " + current.save());
			else if (!(current instanceof EOURLDocument))
				System.out.println("Not a URL document");
			else if (choice == count + 2)
				System.out.println("Submitted: " + ((EOURLDocument)current).submit());
			else if (choice == count + 3 && ((EOURLDocument)current).changeConnection())
				current.makeVisible();
		}
	}
}
