/*
 * Record for one stored file: name, path, thumbnail path, modification time and marked/hidden
 * flags. It can be written with Java serialization because its fields are all Strings, longs or
 * booleans.
 */
package com.lorrelio.loco.config;

import java.io.Serializable;

public class FileEntry implements Serializable {
    public String name;
    public String path;
    private long modifiedTime;
    public String thumbPath;
    public boolean marked = false;
    public boolean hidden = false;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
