package com.brimemex.eotool;

import com.brimemex.eoapplication.EODialogs;
import com.brimemex.eoapplication.EOUserInterfaceParameters;
import com.brimemex.eoapplication.EOXMLUnarchiver;
import com.brimemex.foundation.NSArray;
import com.brimemex.foundation.NSLog;
import com.brimemex.foundation.NSPathUtilities;

import java.io.File;

/**
 * An implementation of EOToolFactory.ToolCreate and EOToolFactory.ToolOpen.<br>
 *
 * <b> You must override:</b><br>
 * <ul>
 * <li><code>protected abstract void loadDocument(String path) throws IllegalStateException;</code>
 * <li><code>protected abstract void saveDocument(String path) throws IllegalStateException;</code>
 * </ul>
 **/
public abstract class EOFileDocument extends EOToolDocument implements EOToolFactory.ToolCreate, EOToolFactory.ToolOpen {

	/** Runs a dialog asking the user which files to open
	 *  @param type  The document type
	 *  @param isFolderDocument Whether folders are opened
	 *  @param allowsMultipleSelection Whether several files may be chosen
	 *  @return An array of Files, or null if cancelled
	 **/
	public static NSArray runOpenDialog(String type, boolean isFolderDocument, boolean allowsMultipleSelection) {
		// The dialog title is the localized "Open" followed by the type.
		return EODialogs.runFileDialog(EOUserInterfaceParameters.localizedString("Open") + " " + type, allowsMultipleSelection);
	}

	/**
	 * Returns a newly allocated instance.
	 */
	public EOFileDocument() {
	}

	/**
	 * Returns a newly allocated instance from the contents of an unarchiver.
	 * @param unarchiver	EOXMLUnarchiver object from which to obtain information 
	 * 				for building the document.
	 */
	public EOFileDocument(EOXMLUnarchiver unarchiver) {
		super(unarchiver);
	}

	// Subclass methods

	/** The document load method for the
	 *  receiving document.
	 *  @param path 
	 **/
	protected abstract void loadDocument(String path) throws IllegalStateException;

	/** The document save method for the
	 *  receiving document.
	 *  @param path 
	 **/
	protected abstract void saveDocument(String path) throws IllegalStateException;

	// Obtaining document representation

	protected boolean loadDocument() throws IllegalStateException {
		// The global ID must be an EOFileGlobalID. Without one, loading throws, and open then
		// reports the failure.
		EOFileGlobalID globalID = (EOFileGlobalID)globalID();
		if (globalID == null)
			throw new IllegalStateException("No file global ID specified");
		loadDocument(globalID.path());
		return true;
	}

	protected boolean saveDocument() throws IllegalStateException {
		// A newly created document asks for its file first; cancelling saves nothing.
		if (isNewlyCreatedDocument()) {
			// Only the first chosen file is used. Cancelling or choosing nothing returns false, so
			// save() reports failure and the document stays edited.
			NSArray files = EODialogs.runFileDialog(EOUserInterfaceParameters.localizedString("Save") + " " + documentType(), false);
			if (files == null || files.count() == 0)
				return false;
			// From now on the document has a global ID, so later saves write straight to this
			// file.
			setGlobalID(new EOFileGlobalID((File)files.objectAtIndex(0)));
		}
		saveDocument(((EOFileGlobalID)globalID()).path());
		return true;
	}

	// Implementation of ToolCreate

	public boolean create(String type, boolean isFolderDocument) {
		// Clears the old data and the global ID first, so the new document counts as newly
		// created.
		_clearDocument();
		setDocumentType(type);
		_documentIsInitialized = true;
		return true;
	}

	// Implementation of ToolOpen

	protected void openFailed(Exception e, boolean alert) {
		if (alert) {
			String message = EOUserInterfaceParameters.localizedString("Open failed")  
				+ EOUserInterfaceParameters._localizedColon() + " " + e.getMessage() + EOUserInterfaceParameters._localizedBang();
			EODialogs.runErrorDialog(EOUserInterfaceParameters.localizedString("Open"), message);
		}
	}

	public boolean open(EOFileGlobalID globalID, String type, boolean isFolderDocument) {
		boolean success = false;
		if (globalID != null) {
			// Clears before the new ID is set, so no content from an earlier document survives. A
			// failed load clears again, leaving no global ID.
			_clearDocument();
			setGlobalID(globalID);
			setDocumentType(type);
			try {
				// The document is marked initialized and unedited only when loading reports
				// success.
				if (loadDocument()) {
					_documentIsInitialized = true;
					setEdited(false);
					success = true;
				}
			} catch (Exception e) {
				if (NSLog.debugLoggingAllowedForLevelAndGroups(1, 8192L)) {
					NSLog.debug.appendln("Open error: " + e.getMessage());
					NSLog.debug.appendln(e);
				}
				openFailed(e, true);
				_clearDocument();
			}
		}
		return success;
	}

	// Label for documents

	/** Uses document name if available, otherwise the file's name
	 */
	protected String _derivedLabel() {
		String label = super._derivedLabel();
		if (label == null)
			label = isNewlyCreatedDocument() ? EOUserInterfaceParameters.localizedString("Untitled") : NSPathUtilities.lastPathComponent(((EOFileGlobalID)globalID()).path());
		return label;
	}
}
