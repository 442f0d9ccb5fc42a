// Stand-in for the framework's EOGlobalID: the abstract base of global IDs.
package com.brimemex.eocontrol;

public abstract class EOGlobalID {
}
