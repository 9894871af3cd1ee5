/*
 * Orders files with directories first, and otherwise by name ignoring case.
 */
package com.obvonor.tools.sort;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator<File> {

    @Override
    public int compare(File o1, File o2) {
        if (o1.isDirectory() && o2.isDirectory()) {
            // 都是目录时按名称比较
        } else if (o1.isDirectory()) {
            return -1;
        } else if (o2.isDirectory()) {
            return 1;
        }
        // Both names are lowercased first, so "b.txt" sorts before "C.txt".
        return o1.getName().toLowerCase().compareTo(
                o2.getName().toLowerCase());
    }
}
