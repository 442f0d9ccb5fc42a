package com.brimemex.eotool;

import com.brimemex.eocontrol.EOGlobalID;

import java.io.File;

/**
 * Global ID type identifying an object by its file path.<br>
 *
 */
public class EOFileGlobalID extends EOGlobalID {

    private String _path = null;

    /**
     * @param file the file identifying the object; its absolute path is kept
     */
    public EOFileGlobalID(File file) {
        // getAbsolutePath resolves a relative file against the working directory but keeps "." and
        // ".." as written, so two spellings of one file can give unequal IDs.
        this(file.getAbsolutePath());
    }

    /**
     * Master constructor.
     *
     * @param path the path identifying the object; must not be null
     */
    public EOFileGlobalID(String path) {
        if (path == null) {
            throw new IllegalArgumentException("Path cannot be null");
        }
        _path = path;
    }

    /**
     * The hash comes from the path, matching equals.
     */
    public int hashCode() {
        return _path.hashCode();
    }

    /**
     * Two file global IDs are equal when they have the same path.
     */
    public boolean equals(Object object) {
        return (object instanceof EOFileGlobalID) && _path.equals(((EOFileGlobalID)object).path());
    }

    /** Returns the path associated to this global id */
    public String path() {
        return _path;
    }
}
