/*
 * Mutable bean that also records whether the entry is a directory and whether it is selected. Each
 * field has a plain getter and setter with no checks.
 */
package com.obvonor.tools.common;

/**
 * Plain holder for one file's name and path. Fields start as null or false.
 */
public class FileEntry {

    private String name = null;

    private String path = null;

    /**
     * Not derived from the path, so whoever builds the entry must set it.
     */
    private boolean directory = false;

    private boolean selected = false;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
