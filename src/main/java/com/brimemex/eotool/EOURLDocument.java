package com.brimemex.eotool;

import com.brimemex.eoapplication.EOApplication;
import com.brimemex.eoapplication.EODefaults;
import com.brimemex.eoapplication.EODialogs;
import com.brimemex.eoapplication.EOUserInterfaceParameters;
import com.brimemex.eoapplication.EOXMLUnarchiver;
import com.brimemex.foundation.NSLog;

import java.net.InetAddress;

/**
 * An implementation of EOToolFactory.ToolConnect.<br>
 *
 * <b> You must override:</b><br>
 * <ul>
 * <li><code>protected abstract void loadDocument(String urlString) throws IllegalStateException;</code>
 * <li><code>protected abstract void saveDocument(String urlString) throws IllegalStateException;</code>
 * </ul>
 **/
public abstract class EOURLDocument extends EOToolDocument implements EOToolFactory.ToolConnect {

	/** Runs a dialog asking the user which URL they should connect to
	 *  @param protocol  The document type
	 *  @param questionPrefix Defines the question prefix
	 *  @param title  Defines the title of the dialog
	 *  @param alternateButtonTitle Defines the alternate button title
	 *  @return The URL entered by the user, or null if cancelled
	 **/
	public static String runConnectDialog(String protocol, String questionPrefix, String title, String alternateButtonTitle) {
		String urlString = null;

		EODefaults defaults = EOApplication.sharedApplication().defaults();
		if (defaults != null)
			urlString = (String)defaults.valueForKey("_EOLastItem_" + protocol);
		if (urlString == null) {
			try {
				InetAddress inetAddress = InetAddress.getLocalHost();
				if (inetAddress != null)
					urlString = "http://" + inetAddress.getHostName();
			} catch (Throwable throwable) {
				// can't get our hostname
			}
		}
		if (title == null)
			title = EOUserInterfaceParameters.localizedString("Connect");
		// The input field is limited to 256 characters.
		urlString = EODialogs.runStringInputDialog(title, questionPrefix != null ? questionPrefix : EOUserInterfaceParameters.localizedString("Please enter a URL") + EOUserInterfaceParameters._localizedColon(), title, alternateButtonTitle != null ? alternateButtonTitle : EOUserInterfaceParameters.localizedString("Cancel"), 256, urlString, protocol, false, 0);
		if ((urlString != null) && (defaults != null))
			defaults.setPersistentValueForKey(urlString, "_EOLastItem_" + protocol);
		return urlString;
	}

	/** Runs a dialog asking the user which URL they should connect to
	 *  @param protocol  The document type
	 *  @return The URL entered by the user, or null if cancelled
	 **/
	public static String runConnectDialog(String protocol) {
		return runConnectDialog(protocol, null, null, null);
	}

	/**
	 * Returns a newly allocated instance.
	 */
	public EOURLDocument() {
	}

	/**
	 * Returns a newly allocated instance from the contents of an unarchiver.
	 * @param unarchiver	EOXMLUnarchiver object from which to obtain information 
	 * 				for building the document.
	 */
	public EOURLDocument(EOXMLUnarchiver unarchiver) {
		super(unarchiver);
	}

	// Subclass methods

	/** The document load method for the
	 *  receiving document.
	 *  @param urlString 
	 **/
	protected abstract void loadDocument(String urlString) throws IllegalStateException;

	/** The document submit method for the
	 *  receiving document.
	 *  @param urlString 
	 **/
	protected void submitDocument(String urlString) throws IllegalStateException {
	}

	/** The document save method for the
	 *  receiving document.
	 *  @param urlString 
	 **/
	protected abstract void saveDocument(String urlString) throws IllegalStateException;

	// Obtaining document representation

	protected boolean loadDocument() throws IllegalStateException {
		EOURLGlobalID globalID = (EOURLGlobalID)globalID();
		if (globalID == null)
			throw new IllegalStateException("No URL global ID specified");
		String urlString = globalID.url();
		// A global ID whose url() is null throws NullPointerException here instead of
		// IllegalStateException.
		if (urlString.length() == 0)
			throw new IllegalStateException("Empty URL specified");
		loadDocument(urlString);
		return true;
	}

	protected boolean saveDocument() throws IllegalStateException {
		EOURLGlobalID globalID = (EOURLGlobalID)globalID();
		if (globalID == null)
			throw new IllegalStateException("No URL global ID specified");
		saveDocument(globalID.url());
		return true;
	}

	// Implementation of ToolConnect

	protected void connectFailed(Exception e, boolean alert) {
		if (alert) {
			String message = EOUserInterfaceParameters.localizedString("Connect failed")  
				+ EOUserInterfaceParameters._localizedColon() + " " + e.getMessage() + EOUserInterfaceParameters._localizedBang();
			EODialogs.runErrorDialog(EOUserInterfaceParameters.localizedString("Connect"), message);
		}
	}

	public boolean connect(EOURLGlobalID globalID, String type) {
		boolean success = false;
		if (globalID != null) {
			// The document is cleared before the new global ID is set, so data from an earlier
			// connection never mixes with the new load.
			_clearDocument();
			setGlobalID(globalID);
			setDocumentType(type);
			try {
				if (loadDocument()) {
					_documentIsInitialized = true;
					setEdited(false);
					success = true;
				} else
					success = false;
			} catch (Exception e) {
				// Debug output is written only when debug logging at level 1 is enabled for group
				// 8192.
				if (NSLog.debugLoggingAllowedForLevelAndGroups(1, 8192L)) {
					NSLog.debug.appendln("Connect error: " + e.getMessage());
					NSLog.debug.appendln(e);
				}
				success = false;
				connectFailed(e, true);
				// After a failed connect the document is cleared again, leaving it empty and not
				// half loaded.
				_clearDocument();
			}
		}
		return success;
	}

	// Submit document
                        
	public boolean canSubmit() {
		// The document must be reverted if the document is in limbo (not connected)
		return !isNewlyCreatedDocument()
			&& (!EOUserInterfaceParameters._enableSaveOnlyIfEdited || isEdited())
			&& isRootDocumentController();
	}

	protected void submitFailed(Exception e, boolean alert) {
		if (alert) {
			makeVisible();
			String message = EOUserInterfaceParameters.localizedString("Submit failed") + EOUserInterfaceParameters._localizedColon() + " " + e.getMessage() + EOUserInterfaceParameters._localizedBang();
			EODialogs.runErrorDialog(EOUserInterfaceParameters.localizedString("Submit"), message);
		}
	}

	protected boolean _submit() {
		EOURLGlobalID globalID = (EOURLGlobalID)globalID();
		if (globalID == null)
			throw new IllegalStateException("No URL global ID specified");
		submitDocument(globalID.url());
		return true;
	}


	protected boolean validateSubmit() {
		return true;
	}

	public boolean submit() {
		// Pending edits are committed first, so canSubmit and the submit itself see the current
		// values.
		endEditing();
		// When the document cannot be submitted, true is returned, because nothing had to be done.
		boolean success = true;
		if (canSubmit()) {
			success = validateSubmit();
			if (success) try {
				success = _submit();
			} catch (Exception e) {
				if (NSLog.debugLoggingAllowedForLevelAndGroups(1, 8192L)) {
					NSLog.debug.appendln("Submit error: " + e.getMessage());
					NSLog.debug.appendln(e);
				}
				success = false;
				submitFailed(e, true);
			}
		}
		return success;
	}

	// Change connection

	public boolean changeConnection() {
		endEditing();
		String message = EOUserInterfaceParameters.localizedString("Do you want to revert to the data from the new connection");
		if (isEdited())
			message += " " + EOUserInterfaceParameters._localizedOpenBracket() + EOUserInterfaceParameters.localizedString("all unsaved/unsubmitted changes would be lost") + EOUserInterfaceParameters._localizedCloseBracket();
		message += EOUserInterfaceParameters._localizedQuestionMark();
		String title = EOUserInterfaceParameters.localizedString("Change Connection");
		EODialogs._InputData reply = EODialogs._runChooseStringInputDialog(title, message, "Revert", "Don't Revert", 256, url(), documentType(), false, 0);
		boolean success = true;
		if (reply != null) {
			// Operation 0 is the "Revert" button. With "Don't Revert" only the URL changes, and
			// the current data and edited state are kept.
			boolean revert = reply.operation() == 0;
			success = false;
			try {
				if (revert)
					_clearDocument();
				setGlobalID(new EOURLGlobalID(reply.value()));
				if (revert && _revert()) {
					_documentIsInitialized = true;
					setEdited(false);
				}
				success = true;
			} catch (Exception e) {
				if (NSLog.debugLoggingAllowedForLevelAndGroups(1, 8192L)) {
					NSLog.debug.appendln("Revert error: " + e.getMessage());
					NSLog.debug.appendln(e);
				}
				success = false;
				// Revert errors are reported with the submit error dialog.
				submitFailed(e, true);
			}
		}
		return success;
	}

	public String url() {
		// A newly created document has no URL yet and gives null; otherwise its global ID must be
		// an EOURLGlobalID.
		return isNewlyCreatedDocument() ? null : ((EOURLGlobalID)globalID()).url();
	}

	// Label for documents

	/** Uses document name if available, otherwise uses the URL
	 */
	protected String _derivedLabel() {
		String label = super._derivedLabel();
		if (label == null)
			label = ((EOURLGlobalID)globalID()).url();
		return label;
	}
}
