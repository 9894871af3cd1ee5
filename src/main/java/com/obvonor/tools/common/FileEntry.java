package com.obvonor.tools.common;

/**
 * Plain holder for one file's path and new name. Fields start as null or false.
 */
public class FileEntry {

    private String path = null;

    private String newName = null;

    private boolean renamed = false;

    private boolean selected = false;

    public String getPath() {
        return path;
    }

    public String getNewName() {
        return newName;
    }

    public boolean isRenamed() {
        return renamed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setRenamed(boolean renamed) {
        this.renamed = renamed;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }
}
