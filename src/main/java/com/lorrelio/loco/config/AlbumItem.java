/*
 * Album record: its folder path and an optional password, where an empty password means the album
 * has no passcode.
 */
package com.lorrelio.loco.config;

public class AlbumItem {
    private String path;
    /**
     * Starts at -2 until setIndex() assigns a position.
     */
    private int index = -2;
    private String password = "";
    private boolean selected = false;
    private boolean enabled = true;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
