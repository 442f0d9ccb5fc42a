/*
 * Turns a document type into a working tool window and runs create, open or connect on it. Each
 * request builds a specification dictionary from the type (which a delegate may replace) and
 * checks that some controller matches it. It then obtains a top-level controller for that
 * specification and finds the nested controller whose documentType equals the type. The operation
 * runs on that controller through performTaskWithController, and successful opens and connects are
 * added to the recent-documents menus. The static block registers XML tag mappings and interface
 * settings once per class load. The constructor installs a recent-documents handler if none exists
 * yet.
 */
package com.brimemex.eotool;

import com.brimemex.eoapplication.EOApplication;
import com.brimemex.eoapplication.EOComponentController;
import com.brimemex.eoapplication.EOController;
import com.brimemex.eoapplication.EODocument;
import com.brimemex.eoapplication.EOUserInterfaceParameters;
import com.brimemex.eoapplication.EOXMLUnarchiver;
import com.brimemex.eogeneration.EOControllerFactory;
import com.brimemex.eogeneration._EOFileXMLProvider;
import com.brimemex.foundation.NSArray;
import com.brimemex.foundation.NSDictionary;
import com.brimemex.foundation.NSMutableArray;
import com.brimemex.foundation.NSMutableDictionary;

import java.io.File;

/**
 * A subclass of EOControllerFactory which adds methods for
 * opening / creating / connecting EOToolDocuments.
 */

public class EOToolFactory extends EOControllerFactory {

	/* The EOToolFactory interface for manipulation of documents
	 * (open / create / connect) is separated from the EOController
	 * cooperation interface.  Requests to manipulate (e.g. "open")
	 * a tool window are sent through EOControllerFactory
	 * to a candidate window controller (by document type); if the
	 * candidate controller accepts the request (try) then the 
	 * EOController operation (e.g. open, etc) is invoked on it. */

	public static final String DefaultConnecctionsQuestion = "defaultConnections";
	/**
	 * This key is written into each specification dictionary, and also read back from each
	 * controller through DocumentTypeParameter when looking for the matching document controller.
	 */
	public static final String DocumentTypeSpecification = "documentType";
	public static final String IsFolderDocumentTypeSpecification = "isFolderDocument";
	public static final String _FilenameSpecification = "_filename";
	public static final String DocumentTypeParameter = DocumentTypeSpecification;
	public static final String IsFolderDocumentParameter = IsFolderDocumentTypeSpecification;
	/**
	 * These strings are passed to respondsTo and perform on the delegate, so they must match the
	 * ExtendedDelegate method names exactly; a typo would silently skip the delegate.
	 */
	private static final String controllerFactoryWillUseSpecificationForFileToolController = "controllerFactoryWillUseSpecificationForFileToolController";
	private static final String controllerFactoryWillUseSpecificationForConnectToolController = "controllerFactoryWillUseSpecificationForConnectToolController";

	/**
	 * The delegate is reached by method name, not through a typed call, so it need only respond to
	 * one of these methods; whatever it returns replaces the specification dictionary built by the
	 * factory.
	 */
	public interface ExtendedDelegate extends Delegate {
		public NSDictionary controllerFactoryWillUseSpecificationForFileToolController(EOControllerFactory sender, NSDictionary specificationDictionary, String documentType, boolean isFolderDocument);
		public NSDictionary controllerFactoryWillUseSpecificationForConnectToolController(EOControllerFactory sender, NSDictionary specificationDictionary, String documentType);
	}

	/** <code>ToolCreate</code> defines the interface for documents
	 * that can be newly created.
	 */
	public interface ToolCreate extends EODocument {
		/** Creates a new document of the given type.
		 * @param type String argument that sets the document type. 
		 * @param isFolderDocument A boolean.
		 */
		public boolean create(String type, boolean isFolderDocument);
	}

	/**
	 * The document controller found under an opened window is cast to this interface, so
	 * controllers registered for file windows must implement it for open requests to work.
	 */
	public interface ToolOpen extends EODocument {
		/** Opens the document identified by the file global ID.
		 * @param type A String argument that sets the document type. 
		 * @param globalID An EOFileGlobalID.
		 * @param isFolderDocument A boolean.
		 */
		public boolean open(EOFileGlobalID globalID, String type, boolean isFolderDocument);
	}

	/**
	 * Implemented by EOURLDocument; connectToURLWithDocumentType casts the matching document
	 * controller to this type.
	 */
	public interface ToolConnect extends EODocument {
		/** Connects the document to the URL identified by the global ID.
		 * @param type A String argument that sets the document type. 
		 * @param globalID An EOURLGlobalID.
		 */
		public boolean connect(EOURLGlobalID globalID, String type);
	}

	static {
		// Map XML archive tags to the tool classes
		String[] tagNames = {
			"FILEDOCUMENTCONTROLLER",
			"URLDOCUMENTCONTROLLER",
			"TOOLCREATEACTION",
			"TOOLOPENACTION",
			"TOOLCONNECTACTION"
		};
		String[] classNames = {
			"eotool.EOFileDocument",
			"eotool.EOURLDocument",
			"eotool.EOToolAction$_ToolCreate",
			"eotool.EOToolAction$_ToolOpen",
			"eotool.EOToolAction$_ToolConnect"
		};
		// The tag names and class names are matched by position, so both arrays must keep the same
		// length and order. Each class name is resolved under the "com.brimemex." prefix.
		EOXMLUnarchiver._useTagToClassNameMapTable(tagNames, classNames, "com.brimemex.");
		EOUserInterfaceParameters.setOptimizeMenuAccelerators(false);
		// EOURLDocument.canSubmit reads this flag, so with false a connected root document can be
		// submitted even when it has no unsaved edits.
		EOUserInterfaceParameters.setEnableSaveOnlyIfEdited(false);
		// Installed once for the whole class, before any factory instance evaluates
		// specifications.
		EOControllerFactory._setXMLProvider(new _EOFileXMLProvider());
	}

	public EOToolFactory() {
		// A handler already installed on the shared application is kept; only an empty slot gets a
		// new _EOToolRecentDocumentHandler.
		EOApplication app = EOApplication.sharedApplication();
		if (app._recentDocumentsMenuHandler() == null)
			app._setRecentDocumentsMenuHandler(new _EOToolRecentDocumentHandler());
	}

	// Subclass methods

	protected void _activateDefaultControllers() {
		super._activateDefaultControllers();
		// A null rule answer means no default connections are configured, and startup ends after
		// the default controllers are activated. A non-null answer is cast to an array of document
		// type strings.
		Object value = evaluateRules(_specificationWithParameters(DefaultConnecctionsQuestion, null, null));
		if (value != null) {
			NSArray array = (NSArray)value;
			int i, c = array.count();
			// The splash is closed first so that the connect dialogs below are not hidden behind
			// it.
			EOApplication._finishSplash();
			boolean connectedSuccessfully = false, connectable = true;
			// This loop repeats the connect dialog for every connectable type until one connection
			// yields a visible controller, or until Quit is chosen. A type list with nothing
			// connectable ends the loop after one pass.
			while (!connectedSuccessfully && connectable) {
				// This flag is cleared on every pass, so a pass in which no type can connect ends
				// the loop instead of spinning forever.
				connectable = false;
				for (i = 0; i < c; i++) {
					String docType = (String)array.objectAtIndex(i);
					if (canConnectToolWithDocumentType(docType)) {
						connectable = true;
						// The alternate button is titled Quit, and a null reply makes the
						// application quit.
						String urlString = EOURLDocument.runConnectDialog(docType, null, null, EOUserInterfaceParameters.localizedString("Quit"));
						if (urlString == null)
							EOApplication.sharedApplication().quit();
						EOComponentController controller = (EOComponentController)connectToURLWithDocumentType(docType, new EOURLGlobalID(urlString));
						// Only a non-null, visible controller counts as success; anything else
						// sends the loop around again with fresh dialogs for every connectable
						// type.
						if ((controller != null) && controller.isVisible())
							connectedSuccessfully = true;
					}
				}
			}
		}
	}

	// Tool function initiation

	public NSDictionary _fileToolSpecificationWithParameters(String question, String type, boolean isFolderDocument) {
		// For example, ("window", "text", false) yields {documentType=text,
		// isFolderDocument=false, question=window}. The flag is stored as the string "true" or
		// "false", not as a Boolean.
		NSMutableDictionary answer = new NSMutableDictionary(3);
		answer.setObjectForKey(type, DocumentTypeSpecification);
		answer.setObjectForKey(isFolderDocument ? "true" : "false", IsFolderDocumentTypeSpecification);
		answer.setObjectForKey(question, "question");
		return answer;
	}

	private NSDictionary _specificationForFileToolWindow(String type, boolean isFolderDocument) {
		NSDictionary specificationDictionary = _fileToolSpecificationWithParameters("window", type, isFolderDocument);
		// The Boolean is boxed because perform takes an Object array.
		if (_delegate.respondsTo(controllerFactoryWillUseSpecificationForFileToolController)) 
			specificationDictionary =  (NSDictionary)_delegate.perform(controllerFactoryWillUseSpecificationForFileToolController, new Object[] { this, specificationDictionary, type, isFolderDocument ? Boolean.TRUE : Boolean.FALSE });
		return specificationDictionary;
	}

	/**
	 * Keeps input order and maps each File to one EOFileGlobalID. A null array gives null, and an
	 * element that is not a File raises ClassCastException.
	 */
	private NSArray _fileGlobalIDsForFiles(NSArray files) {
		if (files != null) {
			int i, count = files.count();
			NSMutableArray array = new NSMutableArray(count);
			for (i=0; i < count; i++)
				array.addObject(new EOFileGlobalID((File)files.objectAtIndex(i)));
			return array;
		} else 
			return null;
	}

	/**
	 * Unlike the file specification, this has no folder flag, so connect rules can only match on
	 * type and question.
	 */
	public NSDictionary _connectToolSpecificationWithParameters(String question, String type) {
		NSMutableDictionary answer = new NSMutableDictionary(2);
		answer.setObjectForKey(type, DocumentTypeSpecification);
		answer.setObjectForKey(question, "question");
		return answer;
	}

	private NSDictionary _specificationForConnectToolWindow(String type) {
		NSDictionary specificationDictionary = _connectToolSpecificationWithParameters("window", type);
		if (_delegate.respondsTo(controllerFactoryWillUseSpecificationForConnectToolController))
			specificationDictionary = (NSDictionary)_delegate.perform(controllerFactoryWillUseSpecificationForConnectToolController, new Object[] { this, specificationDictionary, type});
		return specificationDictionary;
	}

	public EOController controllerWithDocumentType(EOController container, Class controllerInterface, String type) {
		// The first controller in enumeration order whose documentType equals type wins. A null
		// type or a null enumeration returns null.
		EOController.Enumeration controllers = container.controllerEnumeration(0, controllerInterface);
		String docType;
		if (type != null && controllers != null) {
			while (controllers.hasMoreElements()) {
				EOController controller = controllers.nextController();
				// Controllers that report no documentType are skipped rather than compared.
				if ((docType = (String)controller.valueForKey(DocumentTypeParameter)) != null && type.equals(docType))
					return controller;
			}
		}
		return null;
	}

	public boolean canCreateToolWithDocumentType(String type, boolean isFolderDocument) {
		// Create and open build the same window specification, so canCreate and canOpen always
		// agree for equal arguments.
		return hasControllerWithSpecification(_specificationForFileToolWindow(type, isFolderDocument), false);
	}

	public ToolCreate createToolWithDocumentType(String type, boolean isFolderDocument) {
		ToolCreate toolCreateController = null;
		if (canCreateToolWithDocumentType(type, isFolderDocument)) {
			// The specification is rebuilt here, so the delegate is consulted a second time after
			// the check in canCreateToolWithDocumentType.
			EOController topLevelController = _controllerWithSpecificationAndNonReusableControllers(_specificationForFileToolWindow(type, isFolderDocument), null, false);
			EOController documentController = null;
			if (topLevelController != null) // outer window controller
				documentController = controllerWithDocumentType(topLevelController, ToolCreate.class, type);
			if (documentController != null) {
				// The argument array order (type, then Boolean flag) must match the casts inside
				// performTask.
				performTaskWithController(documentController, new ControllerTaskAdaptor() {
					public boolean performTask(EOController controller, Object[] args) {
						return ((ToolCreate)controller).create((String)args[0], ((Boolean)args[1]).booleanValue());
					}},
					new Object[] { type, new Boolean(isFolderDocument) });
			}
			// The result of create is not checked here; the controller is returned whenever one
			// was found, and null is returned only when no matching controller exists.
			toolCreateController = (ToolCreate)documentController;
		}
		return toolCreateController;
	}

	public boolean canOpenToolWithDocumentType(String type, boolean isFolderDocument) {
		return hasControllerWithSpecification(_specificationForFileToolWindow(type, isFolderDocument), false);
	}

	protected ToolOpen _openFileGlobalIDWithDocumentType(String type, boolean isFolderDocument, EOFileGlobalID globalID, NSMutableArray nonReusableTopLevelControllers) {
		ToolOpen toolOpenController = null;
		// When _makeDocumentsWithGlobalIDVisible returns true, nothing new is opened and null is
		// returned. A null type or ID also gives null.
		if ((type != null) && (globalID != null) && !_makeDocumentsWithGlobalIDVisible(type, globalID)) {
			EOController topLevelController = _controllerWithSpecificationAndNonReusableControllers(_specificationForFileToolWindow(type, isFolderDocument), nonReusableTopLevelControllers, false);
			EOController documentController = null;
			if (topLevelController != null)
				documentController = controllerWithDocumentType(topLevelController, ToolOpen.class, type);
			if (documentController != null) {
				performTaskWithController(documentController, new ControllerTaskAdaptor() {
					public boolean performTask(EOController controller, Object[] args) {
						EOFileGlobalID fileGlobalID = (EOFileGlobalID)args[0];
						String docType = (String)args[1];
						boolean isFolderDoc = ((Boolean)args[2]).booleanValue();
						boolean opened = ((ToolOpen)controller).open(fileGlobalID, docType, isFolderDoc);
						// The recent-documents menus change only after a successful open.
						if (opened)
							_EOToolRecentDocumentHandler._addPathToRecentDocumentsMenus(docType, isFolderDoc, fileGlobalID);
						return opened;
					}},
					new Object[] { globalID, type, new Boolean(isFolderDocument) });
				// Recording the window used for this file means the next file in the same batch
				// passes it in the list of non-reusable top-level controllers.
				if (nonReusableTopLevelControllers != null)
					nonReusableTopLevelControllers.addObject(topLevelController);
				toolOpenController = (ToolOpen)documentController;
			}
		}
		return toolOpenController;
	}

	public ToolOpen openFileGlobalIDWithDocumentType(String type, boolean isFolderDocument, EOFileGlobalID globalID) {
		return _openFileGlobalIDWithDocumentType(type, isFolderDocument, globalID, null);
	}

	public NSArray openFileGlobalIDsWithDocumentType(String type, boolean isFolderDocument, NSArray globalIDs) {
		if ((type != null) && (globalIDs != null)) {
			EOApplication application = EOApplication.sharedApplication();
			// This first pass gathers the documents already open for every requested ID before
			// anything is opened, so they all go into the non-reusable list from the start.
			NSMutableArray nonReusableTopLevelControllers = new NSMutableArray();
			int i, count = globalIDs.count();
			for (i=0; i<count; i++) {
				EOFileGlobalID fileGlobalID = (EOFileGlobalID)globalIDs.objectAtIndex(i);
				nonReusableTopLevelControllers.addObjectsFromArray(application.documentsForGlobalID(fileGlobalID, type));
			}
			// Failed opens are left out, so the result can be shorter than globalIDs and its
			// positions need not match the input positions.
			NSMutableArray toolOpenControllers = new NSMutableArray(count);
			for (i=0; i<count; i++) {
				ToolOpen toolOpenController = _openFileGlobalIDWithDocumentType(type, isFolderDocument, (EOFileGlobalID)globalIDs.objectAtIndex(i), nonReusableTopLevelControllers);
				if (toolOpenController != null)
					toolOpenControllers.addObject(toolOpenController);
			}
			return toolOpenControllers;
		} else
			return NSArray.EmptyArray;
	}

	public NSArray openToolWithDocumentType(String type, boolean isFolderDocument) {
		if (canOpenToolWithDocumentType(type, isFolderDocument)) {
			NSArray files = EOFileDocument.runOpenDialog(type, isFolderDocument, true);
			// A cancelled dialog or an empty selection returns the empty array without opening
			// anything.
			if (files != null && files.count() > 0) 
				return openFileGlobalIDsWithDocumentType(type, isFolderDocument, _fileGlobalIDsForFiles(files));
		}
		return NSArray.EmptyArray;
	}

	public boolean canConnectToolWithDocumentType(String type) {
		return hasControllerWithSpecification(_specificationForConnectToolWindow(type), false);
	}

	public ToolConnect connectToURLWithDocumentType(String type, EOURLGlobalID globalID) {
		ToolConnect toolConnectController = null;
		// As with files, a URL whose documents _makeDocumentsWithGlobalIDVisible reports as
		// already visible gives null instead of a second connection.
		if ((type != null) && (globalID != null) && !_makeDocumentsWithGlobalIDVisible(type, globalID)) {
			EOController topLevelController = _controllerWithSpecificationAndNonReusableControllers(_specificationForConnectToolWindow(type), null, false);
			EOController documentController = null;
			if (topLevelController != null) // outer window controller
				documentController = controllerWithDocumentType(topLevelController, ToolConnect.class, type);
			if (documentController != null) {
				performTaskWithController(documentController, new ControllerTaskAdaptor() {
					public boolean performTask(EOController controller, Object[] args) {
						EOURLGlobalID urlGlobalID = (EOURLGlobalID)args[0];
						String docType = (String)args[1];
						boolean connected = ((ToolConnect)controller).connect(urlGlobalID, docType);

						// Only successful connections are added to the recent-documents menus.
						if (connected)
							_EOToolRecentDocumentHandler._addURLToRecentDocumentsMenus(docType, urlGlobalID);
						return connected;
					}},
					new Object[] { globalID, type });
				// The controller is returned whether or not connect succeeded; callers such as
				// _activateDefaultControllers check its visibility instead.
				toolConnectController = (ToolConnect)documentController;
			}
		}
		return toolConnectController;
	}

	public ToolConnect connectToolWithDocumentType(String type) {
		if (canConnectToolWithDocumentType(type)) {
			// A cancelled dialog returns null before any controller is looked up.
			String urlString = EOURLDocument.runConnectDialog(type);
			if (urlString == null)
				return null;
			return connectToURLWithDocumentType(type, new EOURLGlobalID(urlString));
		} else
			return null;
	}
}
