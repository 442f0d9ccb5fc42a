/*
 * Exercises the example end to end through the actions its "menu" rule builds, using items 0, 1
 * and 2 as New, Open and Connect, so the tests depend on that order. Dialog answers come from
 * lines placed in a replaced System.in, and results are read from a captured System.out. The
 * application is the shared instance and setUp never resets it, so windows and recent entries
 * carry over between tests; assertions on them count relative to what the test itself added.
 */
package com.brimemex.eotool.example;

import com.brimemex.eoapplication.EOApplication;
import com.brimemex.eoapplication.EOXMLUnarchiver;
import com.brimemex.eogeneration.EOControllerFactory;
import com.brimemex.eotool.EOFileGlobalID;
import com.brimemex.eotool.EOToolDocument;
import com.brimemex.eotool.EOToolFactory;
import com.brimemex.eotool.EOURLDocument;
import com.brimemex.eotool.EOURLGlobalID;
import com.brimemex.foundation.NSArray;
import com.brimemex.foundation.NSCoder;
import com.brimemex.foundation.NSDictionary;
import com.brimemex.foundation.NSMutableDictionary;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.swing.Action;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

import static org.junit.Assert.*;

/** Each job run as the example joins it: EOToolFactory with the example's rules, documents and menu. */
public class ToolJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The console streams are kept so that tearDown can put them back for later tests.
	 */
	private final PrintStream console = System.out;
	private final InputStream keyboard = System.in;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final EOApplication application = EOApplication.sharedApplication();
	private EOToolFactory factory;
	private NSArray menu;

	@Before
	public void setUp() {
		// Autoflush makes each println reach out at once, so out.toString() sees everything
		// printed so far.
		System.setOut(new PrintStream(out, true));
		factory = new EOToolFactory();
		// Actions find their factory through the shared controller factory, so it must be set
		// before any menu item runs.
		EOControllerFactory.setSharedControllerFactory(factory);
		menu = ToolExample.menuActions(factory);
		// current is static and would otherwise still hold the previous test's document.
		ToolExample.current = null;
	}

	@After
	public void tearDown() {
		System.setOut(console);
		System.setIn(keyboard);
	}

	/**
	 * Each dialog consumes one line in order. For example, type(url(second), "") answers two
	 * dialogs: the first with the URL, the second with an empty line.
	 */
	private void type(String... lines) {
		System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * The answers are supplied before the action runs, since its dialogs read System.in straight
	 * away.
	 */
	private void choose(int item, String... answers) {
		type(answers);
		((Action)menu.objectAtIndex(item)).actionPerformed(null);
	}

	private File file(String name, String text) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private String url(File file) {
		return file.toURI().toString();
	}

	private ToolExample.TextURLDocument connected(File file) {
		choose(2, url(file));
		return (ToolExample.TextURLDocument)ToolExample.current;
	}

	@Test
	public void newShowsAnEmptyDocumentInAWindow() {
		choose(0);
		ToolExample.TextFileDocument document = (ToolExample.TextFileDocument)ToolExample.current;
		// New gives a document without a global ID, which is what isNewlyCreatedDocument tests, so
		// its label falls back to Untitled.
		assertTrue(document.isVisible() && document.isNewlyCreatedDocument());
		assertEquals("", document.text);
		assertTrue(out.toString().contains("[Window] Untitled"));
	}

	@Test
	public void openShowsEachFileInItsOwnWindowLabelledByName() throws Exception {
		File a = file("a.txt", "alpha"), b = file("b.txt", "beta");
		// Two paths separated by a space in one answer open two files; File.toString gives the
		// path.
		choose(1, a + " " + b);
		ToolExample.TextFileDocument first = (ToolExample.TextFileDocument)application.documentsForGlobalID(new EOFileGlobalID(a), "Text").objectAtIndex(0);
		ToolExample.TextFileDocument second = (ToolExample.TextFileDocument)application.documentsForGlobalID(new EOFileGlobalID(b), "Text").objectAtIndex(0);
		assertEquals("alpha", first.text);
		assertEquals("beta", second.text);
		assertNotSame(first.supercontroller(), second.supercontroller());
		assertTrue(out.toString().contains("[Window] a.txt") && out.toString().contains("[Window] b.txt"));
		EOApplication._RecentDocumentsMenuHandler handler = application._recentDocumentsMenuHandler();
		// The recent list is newest first, so b.txt, opened second, sits at index 0.
		assertEquals("b.txt", handler._stringForDocumentIdentifier(application._recentDocumentIdentifiers().objectAtIndex(0)));
		assertEquals("a.txt", handler._stringForDocumentIdentifier(application._recentDocumentIdentifiers().objectAtIndex(1)));
	}

	@Test
	public void openOfAnOpenFileShowsItAgainAndOfAMissingFileFails() throws Exception {
		File a = file("a.txt", "alpha");
		choose(1, a.getPath());
		int windows = application.windows().count();
		type(a.getPath());
		// Opening a file that is already open is expected to return no new tools and add no
		// window, yet show the existing one again.
		assertEquals(0, factory.openToolWithDocumentType("Text", false).count());
		assertEquals(windows, application.windows().count());
		assertEquals(1, application.documentsForGlobalID(new EOFileGlobalID(a), "Text").count());
		// With limit -1, split keeps trailing empty pieces, so two labels give three pieces and a
		// count of 2.
		assertEquals(2, out.toString().split("\\[Window\\] a.txt", -1).length - 1);
		choose(1, new File(folder.getRoot(), "missing.txt").getPath());
		assertTrue(out.toString().contains("Open: Open failed: "));
	}

	@Test
	public void connectLoadsTheURLAndRemembersIt() throws Exception {
		File remote = file("remote.txt", "remote");
		ToolExample.TextURLDocument document = connected(remote);
		assertEquals("remote", document.text);
		assertTrue(document.isVisible() && out.toString().contains("[Window] " + url(remote)));
		assertEquals(url(remote), application._recentDocumentsMenuHandler()._stringForDocumentIdentifier(application._recentDocumentIdentifiers().objectAtIndex(0)));
		// An empty answer is expected to give back the last connected URL.
		type("");
		assertEquals(url(remote), EOURLDocument.runConnectDialog("URL"));
	}

	@Test
	public void failedConnectLeavesTheDocumentEmptyAndHidden() {
		// nosuch is an unknown protocol, so new URL throws; the document is expected to be cleared
		// and never shown.
		type("nosuch:nothing");
		ToolExample.TextURLDocument document = (ToolExample.TextURLDocument)factory.connectToolWithDocumentType("URL");
		assertTrue(out.toString().contains("Connect: Connect failed: "));
		assertFalse(document.isVisible());
		assertNull(document.globalID());
		assertEquals("", document.text);
	}

	@Test
	public void startUpAsksAgainUntilAConnectionShowsAWindow() throws Exception {
		File remote = file("remote.txt", "remote");
		// Start-up is expected to ask again after the failure, and the second line answers that
		// second prompt.
		type("nosuch:nothing", url(remote));
		EOControllerFactory.startApplication(factory);
		assertTrue(out.toString().contains("Connect failed"));
		assertEquals("remote", ((ToolExample.TextURLDocument)ToolExample.current).text);
	}

	@Test
	public void saveWritesTheFileAndANewDocumentAsksForItsFile() throws Exception {
		File a = file("a.txt", "alpha"), created = new File(folder.getRoot(), "new.txt");
		choose(1, a.getPath());
		ToolExample.TextFileDocument document = (ToolExample.TextFileDocument)ToolExample.current;
		document.text = "changed";
		// Set by hand because changing text does not mark the document edited, and save may skip
		// unedited documents.
		document.setEdited(true);
		assertTrue(document.save());
		assertEquals("changed", read(a));
		assertFalse(document.isEdited());
		choose(0);
		document = (ToolExample.TextFileDocument)ToolExample.current;
		document.text = "created";
		// A new document has no file, so save opens a file dialog, which this path answers.
		type(created.getPath());
		assertTrue(document.save());
		assertEquals("created", read(created));
		assertEquals(new EOFileGlobalID(created), document.globalID());
	}

	@Test
	public void submitWritesTheURLAndReportsAFailure() throws Exception {
		File remote = file("remote.txt", "remote");
		ToolExample.TextURLDocument document = connected(remote);
		document.text = "submitted";
		assertTrue(document.submit());
		assertEquals("submitted", read(remote));
		// The folder none does not exist, so the write fails and submit reports it.
		document.setGlobalID(new EOURLGlobalID(url(new File(folder.getRoot(), "none/x.txt"))));
		assertFalse(document.submit());
		assertTrue(out.toString().contains("Submit: Submit failed: "));
	}

	@Test
	public void changeConnectionRevertsKeepsOrChangesNothing() throws Exception {
		File first = file("first.txt", "first"), second = file("second.txt", "second"), third = file("third.txt", "third");
		ToolExample.TextURLDocument document = connected(first);
		// A URL followed by an empty answer is expected to load the new URL, giving the text
		// "second".
		type(url(second), "");
		assertTrue(document.changeConnection());
		assertEquals("second", document.text);
		document.text = "kept";
		// A URL followed by "-" is expected to change the URL but keep the edited text.
		type(url(third), "-");
		assertTrue(document.changeConnection());
		assertEquals(url(third), document.url());
		assertEquals("kept", document.text);
		// "-" alone at the URL prompt is expected to leave both the URL and the text unchanged.
		type("-");
		assertTrue(document.changeConnection());
		assertEquals(url(third), document.url());
		assertEquals("kept", document.text);
	}

	@Test
	public void recentDocumentsOpenAndConnectAgain() throws Exception {
		File a = file("a.txt", "alpha"), b = file("b.txt", "beta");
		File first = file("first.txt", "first"), second = file("second.txt", "second");
		choose(1, a.getPath());
		connected(first);
		choose(1, b.getPath());
		connected(second);
		NSArray recent = application._recentDocumentIdentifiers();
		// After opening a, first, b and second, the list reads newest first as second, b, first,
		// a, so index 3 is a.txt and index 2 is first.txt.
		Object fileIdentifier = recent.objectAtIndex(3), urlIdentifier = recent.objectAtIndex(2);
		// a.txt's document is expected to be gone by now, so activating its recent entry must load
		// the file again.
		assertEquals(0, application.documentsForGlobalID(new EOFileGlobalID(a), "Text").count());
		application._recentDocumentsMenuHandler()._activateWithDocumentIdentifier(fileIdentifier);
		assertEquals("alpha", ((ToolExample.TextFileDocument)ToolExample.current).text);
		application._recentDocumentsMenuHandler()._activateWithDocumentIdentifier(urlIdentifier);
		assertEquals("first", ((ToolExample.TextURLDocument)ToolExample.current).text);
	}

	@Test(timeout = 10000)
	public void delegateReplacesTheSpecifications() {
		assertFalse(factory.canOpenToolWithDocumentType("Other", false));
		factory.setDelegate(new EOToolFactory.ExtendedDelegate() {
			public NSDictionary controllerFactoryWillUseSpecificationForFileToolController(EOControllerFactory sender, NSDictionary specification, String documentType, boolean isFolderDocument) {
				// Every type gets the Text window specification, so the unknown type Other becomes
				// openable.
				return factory._fileToolSpecificationWithParameters("window", "Text", isFolderDocument);
			}

			public NSDictionary controllerFactoryWillUseSpecificationForConnectToolController(EOControllerFactory sender, NSDictionary specification, String documentType) {
				// An empty specification leaves nothing to connect, so start-up is expected to
				// show no document.
				return new NSMutableDictionary();
			}
		});
		assertTrue(factory.canOpenToolWithDocumentType("Other", false));
		assertFalse(factory.canConnectToolWithDocumentType("URL"));
		EOControllerFactory.startApplication(factory);
		assertNull(ToolExample.current);
	}

	/**
	 * Implements ToolCreate but not ToolOpen; loading and saving do nothing and report success.
	 */
	public static class NoteDocument extends EOToolDocument implements EOToolFactory.ToolCreate {
		public NoteDocument(EOXMLUnarchiver unarchiver) {
			super(unarchiver);
		}

		protected boolean loadDocument() {
			return true;
		}

		protected boolean saveDocument() {
			return true;
		}

		public boolean create(String type, boolean isFolderDocument) {
			return true;
		}
	}

	@Test
	public void newFindsADocumentThatCanOnlyBeCreated() throws Exception {
		final Element window = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(("<WINDOW className=\"com.brimemex.eoapplication.EOComponentController\">"
				+ "<NOTE className=\"com.brimemex.eotool.example.ToolJobsTest$NoteDocument\" documentType=\"Note\"/></WINDOW>").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		// Returns the hand-built window for specifications of type Note and defers to the
		// inherited rules for all others.
		factory = new EOToolFactory() {
			public Object evaluateRules(NSDictionary specification) {
				return "Note".equals(specification.objectForKey(DocumentTypeSpecification)) ? window : super.evaluateRules(specification);
			}
		};
		EOToolFactory.ToolCreate note = factory.createToolWithDocumentType("Note", false);
		assertTrue(((NoteDocument)note).isVisible());
	}

	@Test
	public void ruleThatDoesNotMatchGivesNoWindow() {
		// No rule matches the type Other, so no tool is created or connected.
		assertNull(factory.createToolWithDocumentType("Other", false));
		assertNull(factory.connectToURLWithDocumentType("Other", new EOURLGlobalID("file:/x")));
		assertFalse(factory.canOpenToolWithDocumentType("Text", true));
	}

	@Test
	public void urlGlobalIDsAreEqualByURLAndSurviveCoding() {
		EOURLGlobalID globalID = new EOURLGlobalID("file:/a");
		// new String makes a distinct object with equal characters, so equality is by URL text,
		// not identity.
		assertEquals(globalID, new EOURLGlobalID(new String("file:/a")));
		assertEquals(globalID.hashCode(), new EOURLGlobalID("file:/a").hashCode());
		assertNotEquals(globalID, new EOURLGlobalID("file:/b"));
		assertEquals(globalID, globalID.clone());
		assertEquals("[EOURLGlobalID: file:/a]", globalID.toString());
		NSCoder coder = new NSCoder();
		globalID.encodeWithCoder(coder);
		// Encoding and then decoding through the coder must give back an equal ID.
		assertEquals(globalID, EOURLGlobalID.decodeObject(coder));
	}
}
