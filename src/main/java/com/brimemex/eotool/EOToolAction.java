/*
 * Builds Swing actions from archived menu entries, with the title as the action's name. Each
 * subclass passes the archived document type (and, for create and open, the folder flag) to the
 * shared EOToolFactory. That factory is looked up on every action rather than stored, so a later
 * setSharedControllerFactory takes effect; a factory of another class fails the cast.
 */
package com.brimemex.eotool;

import com.brimemex.eoapplication.EOXMLUnarchiver;
import com.brimemex.eogeneration.EOControllerFactory;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * A menu action of a tool, built from its archive (title, documentType,
 * isFolderDocument), which hands its document type to the shared EOToolFactory.
 */
public abstract class EOToolAction extends AbstractAction {

	protected String _documentType;
	protected boolean _isFolderDocument;

	public EOToolAction(EOXMLUnarchiver unarchiver) {
		super(unarchiver.decodeStringForKey("title"));
		_documentType = unarchiver.decodeStringForKey(EOToolFactory.DocumentTypeParameter);
		// Only the exact string "true" sets the flag; an absent key or any other text gives false.
		_isFolderDocument = "true".equals(unarchiver.decodeStringForKey(EOToolFactory.IsFolderDocumentParameter));
	}

	protected static EOToolFactory _toolFactory() {
		return (EOToolFactory)EOControllerFactory.sharedControllerFactory();
	}

	public static class _ToolCreate extends EOToolAction {
		public _ToolCreate(EOXMLUnarchiver unarchiver) {
			super(unarchiver);
		}

		public void actionPerformed(ActionEvent event) {
			_toolFactory().createToolWithDocumentType(_documentType, _isFolderDocument);
		}
	}

	public static class _ToolOpen extends EOToolAction {
		public _ToolOpen(EOXMLUnarchiver unarchiver) {
			super(unarchiver);
		}

		public void actionPerformed(ActionEvent event) {
			_toolFactory().openToolWithDocumentType(_documentType, _isFolderDocument);
		}
	}

	public static class _ToolConnect extends EOToolAction {
		public _ToolConnect(EOXMLUnarchiver unarchiver) {
			super(unarchiver);
		}

		public void actionPerformed(ActionEvent event) {
			_toolFactory().connectToolWithDocumentType(_documentType);
		}
	}
}
