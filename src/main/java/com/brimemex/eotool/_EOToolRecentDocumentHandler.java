package com.brimemex.eotool;

import com.brimemex.eoapplication.EOApplication;
import com.brimemex.eogeneration.EOControllerFactory;
import com.brimemex.foundation.NSDictionary;
import com.brimemex.foundation.NSMutableDictionary;
import com.brimemex.foundation.NSPathUtilities;

/**
 * Implementation class of the EOApplication._RecentDocumentsMenuHandler
 * interface.
 *
 */
public class _EOToolRecentDocumentHandler implements EOApplication._RecentDocumentsMenuHandler {

    private static final String _PathDocumentInfoKey = "path";
    private static final String _URLDocumentInfoKey = "url";
    private static final String _DocumentTypeDocumentInfoKey = "documentType";
    private static final String _IsFolderDocumentDocumentInfoKey = "isFolderDocument";

    /**
     * Given a file-based document type, create the information block and hand it
     * to the {@link com.brimemex.eoapplication.EOApplication#sharedApplication EOApplication.sharedApplication}
     * instance so it is added to the application's recent documents menus.
     *
     * @param documentType the label of the new controller type to make and load the being-opened object in
     * @param isFolderDocument <code>true</code> if the document is a folder document, not a file
     * @param fileGlobalID the global ID for the object to open
     */
    public static void _addPathToRecentDocumentsMenus(String documentType, boolean isFolderDocument, EOFileGlobalID fileGlobalID) {
        // A null global ID is ignored, and nothing is added to the menus.
        if(fileGlobalID != null) {
            NSMutableDictionary infoDictionary = new NSMutableDictionary();
            // The path key marks a file document. Both readers check the path before the URL, so
            // an entry holding both is treated as a file.
            infoDictionary.setObjectForKey(fileGlobalID.path(), _PathDocumentInfoKey);
            infoDictionary.setObjectForKey(documentType, _DocumentTypeDocumentInfoKey);
            // The flag is stored as a Boolean object because dictionary values are objects. It is
            // read back only when a path is present.
            infoDictionary.setObjectForKey((isFolderDocument ? Boolean.TRUE : Boolean.FALSE), _IsFolderDocumentDocumentInfoKey); 
            EOApplication.sharedApplication()._addIdentifierToRecentDocumentsMenus(infoDictionary);
        }
    }

    /**
     * Given a URL document type, create the information block and hand it
     * to the {@link com.brimemex.eoapplication.EOApplication#sharedApplication EOApplication.sharedApplication}
     * instance so it is added to the application's recent documents menus.
     *
     * @param documentType the label of the new controller type to make and load the being-opened object in
     * @param urlGlobalID the global ID for the object to open
     */
    public static void _addURLToRecentDocumentsMenus(String documentType, EOURLGlobalID urlGlobalID) {
        if(urlGlobalID != null) {
            NSMutableDictionary infoDictionary = new NSMutableDictionary();
            infoDictionary.setObjectForKey(urlGlobalID.url(), _URLDocumentInfoKey);
            infoDictionary.setObjectForKey(documentType, _DocumentTypeDocumentInfoKey);
            // URL entries carry no isFolderDocument key. Readers never look for it because the
            // path key is absent.
            EOApplication.sharedApplication()._addIdentifierToRecentDocumentsMenus(infoDictionary);
        }
    }

    /**
     * Provide the user-presentable name for the given dictionary of document
     * information.
     *
     * @param identifier the identifier as provided to {@link com.brimemex.eoapplication.EOApplication#sharedApplication() EOApplication#sharedApplication}'s {@link com.brimemex.eoapplication.EOApplication#_addIdentifierToRecentDocumentsMenus(Object) _addIdentifierToRecentDocumentsMenus}
     * @return a <code>String</code> describing the document, or <code>null</code>
     *
     */
    public String _stringForDocumentIdentifier(Object identifier) {
        if(identifier != null) {
            // The identifier must be a dictionary built by one of the add methods above. Any other
            // type throws ClassCastException.
            NSDictionary infoDictionary = (NSDictionary)identifier;
            String path = (String)infoDictionary.objectForKey(_PathDocumentInfoKey);
    
            if(path != null)
                // Currently we return just the last path component for the
                // user-friendly label
                return NSPathUtilities.lastPathComponent(path);
            else {
                String url = (String)infoDictionary.objectForKey(_URLDocumentInfoKey);
                if(url != null)
                    return url;
            }
        }
        // The result is null for a null identifier, or for an entry with neither a path nor a URL.
        return null;
    }

    /**
     * Reopen a document based on its information dictionary as supplied previously
     * to EOApplication through EOApplication#_addIdentifierToRecentDocumentsMenus(Object).
     *
     * @param identifier the information dictionary of the document to reopen
     */
    public void _activateWithDocumentIdentifier(Object identifier) {
        if(identifier != null) {
            // This assumes the shared controller factory is an EOToolFactory. Any other factory
            // throws ClassCastException.
            EOToolFactory factory = (EOToolFactory)EOControllerFactory.sharedControllerFactory();
            NSDictionary infoDictionary = (NSDictionary)identifier;
            String documentType = (String)infoDictionary.objectForKey(_DocumentTypeDocumentInfoKey);
            String path = (String)infoDictionary.objectForKey(_PathDocumentInfoKey);
    
            if(path != null) {
                // Entries with a path must carry the isFolderDocument Boolean. If it is missing,
                // unboxing throws NullPointerException.
                boolean isFolderDocument = ((Boolean)infoDictionary.objectForKey(_IsFolderDocumentDocumentInfoKey)).booleanValue(); 
                factory.openFileGlobalIDWithDocumentType(documentType, isFolderDocument, new EOFileGlobalID(path));
            }
            else {
                String url = (String)infoDictionary.objectForKey(_URLDocumentInfoKey);
                // An entry with neither a path nor a URL does nothing.
                if(url != null)
                    factory.connectToURLWithDocumentType(documentType, new EOURLGlobalID(url));
            }
        }
    }
}
