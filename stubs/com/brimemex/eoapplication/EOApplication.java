// Stand-in for the framework's EOApplication: its windows, defaults and recent-documents list.
package com.brimemex.eoapplication;

import com.brimemex.eocontrol.EOGlobalID;
import com.brimemex.foundation.NSArray;
import com.brimemex.foundation.NSMutableArray;

public class EOApplication {
	public interface _RecentDocumentsMenuHandler {
		String _stringForDocumentIdentifier(Object identifier);

		void _activateWithDocumentIdentifier(Object identifier);
	}

	private static final EOApplication sharedApplication = new EOApplication();
	private final EODefaults defaults = new EODefaults();
	private final NSMutableArray windows = new NSMutableArray();
	private final NSMutableArray recentDocumentIdentifiers = new NSMutableArray();
	private _RecentDocumentsMenuHandler recentDocumentsMenuHandler;

	public static EOApplication sharedApplication() {
		return sharedApplication;
	}

	public static void _finishSplash() {
	}

	public EODefaults defaults() {
		return defaults;
	}

	public void quit() {
		System.exit(0);
	}

	public NSMutableArray windows() {
		return windows;
	}

	public NSArray documentsForGlobalID(EOGlobalID globalID, String type) {
		NSMutableArray documents = new NSMutableArray();
		for (Object window : windows) {
			EOController.Enumeration controllers = ((EOController)window).controllerEnumeration(0, EODocument.class);
			while (controllers.hasMoreElements()) {
				EOController controller = controllers.nextController();
				if (((EODocument)controller).isDocumentForGlobalID(globalID, type))
					documents.addObject(controller);
			}
		}
		return documents;
	}

	public _RecentDocumentsMenuHandler _recentDocumentsMenuHandler() {
		return recentDocumentsMenuHandler;
	}

	public void _setRecentDocumentsMenuHandler(_RecentDocumentsMenuHandler handler) {
		recentDocumentsMenuHandler = handler;
	}

	public void _addIdentifierToRecentDocumentsMenus(Object identifier) {
		recentDocumentIdentifiers.remove(identifier);
		recentDocumentIdentifiers.add(0, identifier);
	}

	public NSArray _recentDocumentIdentifiers() {
		return recentDocumentIdentifiers;
	}
}
