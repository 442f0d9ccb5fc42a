// Stand-in for the framework's EODocument: what the application asks of a document.
package com.brimemex.eoapplication;

import com.brimemex.eocontrol.EOGlobalID;

public interface EODocument {
	boolean isDocumentForGlobalID(EOGlobalID globalID, String type);
}
