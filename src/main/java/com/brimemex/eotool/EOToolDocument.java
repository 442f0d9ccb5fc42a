package com.brimemex.eotool;

import com.brimemex.eoapplication.EOComponentController;
import com.brimemex.eoapplication.EOController;
import com.brimemex.eoapplication.EODialogs;
import com.brimemex.eoapplication.EODocument;
import com.brimemex.eoapplication.EOUserInterfaceParameters;
import com.brimemex.eoapplication.EOXMLUnarchiver;
import com.brimemex.eocontrol.EOGlobalID;
import com.brimemex.foundation.NSLog;

/**
 * The abstract base of tool documents: a document type, a global ID and an edited state.<br>
 *
 * <b> You must override:</b><br>
 * <ul>
 * <li><code>protected abstract boolean loadDocument() throws IllegalStateException;</code>
 * <li><code>protected abstract boolean saveDocument() throws IllegalStateException;</code>
 * </ul>
 **/
public abstract class EOToolDocument extends EOComponentController implements EODocument {

	private EOGlobalID _globalID;
	private String _documentType;
	private boolean _edited;
	protected boolean _documentIsInitialized;

	/**
	 * Returns a newly allocated instance.
	 */
	public EOToolDocument() {
	}

	/**
	 * Returns a newly allocated instance from the contents of an unarchiver.
	 * @param unarchiver	EOXMLUnarchiver object from which to obtain the document type.
	 */
	public EOToolDocument(EOXMLUnarchiver unarchiver) {
		super(unarchiver);
		_documentType = unarchiver.decodeStringForKey(EOToolFactory.DocumentTypeParameter);
	}

	public EOGlobalID globalID() {
		return _globalID;
	}

	public void setGlobalID(EOGlobalID globalID) {
		_globalID = globalID;
	}

	public String documentType() {
		return _documentType;
	}

	public void setDocumentType(String type) {
		_documentType = type;
	}

	public boolean isEdited() {
		return _edited;
	}

	public void setEdited(boolean flag) {
		_edited = flag;
	}

	public boolean isNewlyCreatedDocument() {
		// Clearing the document resets the global ID, so a cleared document also counts as newly
		// created.
		return _globalID == null;
	}

	/** True when no document stands above the receiver. */
	public boolean isRootDocumentController() {
		// Walks every ancestor, so a document nested inside another document is never saved on its
		// own.
		for (EOController controller = supercontroller(); controller != null; controller = controller.supercontroller())
			if (controller instanceof EODocument)
				return false;
		return true;
	}

	/** Subclasses also clear their data. */
	protected void _clearDocument() {
		// Subclasses call this first and then clear their own data.
		_globalID = null;
		_documentIsInitialized = false;
		_edited = false;
	}

	protected boolean _revert() {
		return loadDocument();
	}

	// Subclass methods

	protected abstract boolean loadDocument() throws IllegalStateException;

	protected abstract boolean saveDocument() throws IllegalStateException;

	// Save document

	public boolean canSave() {
		// Saving is allowed when the document has no document ancestor and either saving is not
		// limited to edited documents or the document is edited.
		return (!EOUserInterfaceParameters._enableSaveOnlyIfEdited || isEdited()) && isRootDocumentController();
	}

	protected void saveFailed(Exception e, boolean alert) {
		if (alert) {
			// Shows the document before the error dialog appears; in the example this also makes
			// it the current document.
			makeVisible();
			String message = EOUserInterfaceParameters.localizedString("Save failed") + EOUserInterfaceParameters._localizedColon() + " " + e.getMessage() + EOUserInterfaceParameters._localizedBang();
			EODialogs.runErrorDialog(EOUserInterfaceParameters.localizedString("Save"), message);
		}
	}

	public boolean save() {
		// Ends editing first, so pending edits reach the data before it is written.
		endEditing();
		// When the document cannot be saved, true is returned, because nothing had to be done.
		boolean success = true;
		if (canSave()) {
			try {
				success = saveDocument();
				// The edited flag is cleared only on success. A save that returns false, such as a
				// cancelled file dialog, leaves the document edited.
				if (success)
					setEdited(false);
			} catch (Exception e) {
				if (NSLog.debugLoggingAllowedForLevelAndGroups(1, 8192L)) {
					NSLog.debug.appendln("Save error: " + e.getMessage());
					NSLog.debug.appendln(e);
				}
				success = false;
				saveFailed(e, true);
			}
		}
		return success;
	}

	// Implementation of EODocument

	public boolean isDocumentForGlobalID(EOGlobalID globalID, String type) {
		// A null globalID or type throws. A document without a global ID never matches.
		return globalID.equals(_globalID) && type.equals(_documentType);
	}
}
