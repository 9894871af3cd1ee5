/*
 * Accepts directories, plus files whose lowercase extension, dot included, is in the given set.
 * When the set holds ".*", it accepts everything.
 */
package com.obvonor.tools.filter;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FileExtensionFilter implements FileFilter {

    private Set<String> extensions = new HashSet<>();

    public FileExtensionFilter(String[] extensions) {
        // Entries are stored as given, so they must be lowercase and begin with a dot to match,
        // such as ".jpg".
        Collections.addAll(this.extensions, extensions);
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        // A name without a dot is compared whole, as with "readme", while "Photo.JPG" becomes
        // ".jpg".
        String end = name;
        if (name.contains(".")) {
            int lastDot = name.lastIndexOf(".");
            end = name.substring(lastDot);
        }
        return file.isDirectory() || extensions.contains(".*") || extensions.contains(end);
    }
}
