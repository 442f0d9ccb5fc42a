package com.brimemex.eotool;

import com.brimemex.eocontrol.EOGlobalID;
import com.brimemex.foundation.NSCoder;
import com.brimemex.foundation.NSCoding;
import com.brimemex.foundation._NSUtilities;

/**
 * Global ID type identifying an object by its URL.<br>
 *
 */
public class EOURLGlobalID extends EOGlobalID implements NSCoding {

    private String _url = null;
    private transient int _hash = 0;

    /**
     * Master constructor.
     *
     * @param url the URL identifying the object; must not be null
     */
    public EOURLGlobalID(String url) {
        if (url == null) {
            throw new IllegalArgumentException("URL cannot be null");
        }
        _url = url;
        // The hash is computed once because _url is only assigned here. Equal URLs give equal
        // hashes, which keeps hashCode consistent with equals.
        _hash = url.hashCode();
    }

    /**
     * Overridden super behaviour to enable the creation of a copy of the receiver.
     *
     * @return a copy of the receiver
     */
    public Object clone() {
        // The copy goes through the constructor, so its hash is computed again from the URL.
        return new EOURLGlobalID(url());
    }

    /**
     * Overridden super behaviour to enable defining equality as two global IDs having the same url.
     *
     * @return the hash code of the url
     */
    public int hashCode() {
        return _hash;
    }

    /**
     * Overridden super behaviour to enable defining equality as two global IDs having
     * the same url.
     *
     * @return as discussed above
     */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof EOURLGlobalID)) {
            return false;
        }
        String url = url(), otherURL = ((EOURLGlobalID)object).url();
        // url is never null because the constructor rejects null, so url.equals needs no null
        // check. The identity comparison only short-cuts the common shared-string case.
        return (url == otherURL) || url.equals(otherURL);
    }

    // CODING (NSCoding implementation)

    /**
     * Required {@link NSCoding} behaviour to support the creation of a global ID
     * from its encoded URL representation.
     *
     * @param coder a NSCoder from which one decodes the receiver
     * @return a EOURLGlobalID
     *
     * @see #encodeWithCoder
     */
    public static Object decodeObject(NSCoder coder) {
        String url = (String)coder.decodeObject();
        // A null decoded URL makes the constructor throw IllegalArgumentException.
        return new EOURLGlobalID(url);
    }

    /**
     * Required {@link NSCoding} behaviour to support the encoding of a global ID
     * in terms of its URL.
     *
     * @param coder a NSCoder to which one encodes the receiver
     *
     * @see #decodeObject
     */
    public void encodeWithCoder(NSCoder coder) {
        coder.encodeObject(url());
    }

    /**
     * Required {@link NSCoding} behaviour to return the coding class.
     *
     * @return the runtime class of the receiver
     */
    public Class classForCoder() {
        return getClass();
    }

    /** Returns the URL associated to this global id */
    public String url() {
        return _url;
    }

    /**
     * Debugging-friendly description.
     *
     * @return "[class_name: URL]"
     */
    public String toString() {
        return "[" + _NSUtilities.shortClassName(this) + ": " + url() + "]";
    }
}
