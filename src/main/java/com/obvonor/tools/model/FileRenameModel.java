/*
 * Holds one file to rename and the label shown for it. The label starts as the file's name and is
 * overwritten by buildNewName or setLabel. reset restores it.
 */
package com.obvonor.tools.model;

import java.io.File;
import java.io.Serializable;

/**
 * One file of a rename list: the file, and the label shown and edited for it (the file's name at
 * first, the previewed new name once buildNewName ran).
 */
public class FileRenameModel implements Serializable {

    /**
     * Can be swapped with setFile, for example after a rename. The label does not change with it.
     */
    private File file;

    private String label;

    public FileRenameModel(File file) {
        this.file = file;
        this.label = file.getName();
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileName() {
        return file.getName();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Puts the label back to the current file's name.
     */
    public void reset() {
        label = getFileName();
    }

    /**
     * pattern + index padded with zeros to width + extension, e.g. ("img", ".jpg", 7, 2) gives
     * "img07.jpg". An empty or ".*" extension keeps the file's own one.
     */
    public String buildNewName(String pattern, String ext, int index, int width) {
        if (ext == null || ext.isEmpty() || ".*".equals(ext)) {
            String name = getFileName();
            // dot > 0 makes a name such as ".bashrc" count as having no extension, so the result
            // gets none.
            int dot = name.lastIndexOf('.');
            ext = dot > 0 ? name.substring(dot) : "";
        } else if (!ext.startsWith(".")) {
            // A missing dot is added, so "png" and ".png" give the same name.
            ext = "." + ext;
        }
        // The index is padded only up to the width, never cut. For example, width 3 and index 12
        // give "012", while width 2 and index 123 give "123".
        label = pattern + String.format("%0" + width + "d", index) + ext;
        return label;
    }
}
