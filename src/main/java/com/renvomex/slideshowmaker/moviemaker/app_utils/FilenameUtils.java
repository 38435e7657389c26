/*
 * Finds a file name's extension while ignoring dots in directory names, treating both slash and
 * backslash as separators.
 */
package com.renvomex.slideshowmaker.moviemaker.app_utils;

import java.io.File;

public class FilenameUtils {
    private static final char EXTENSION_SEPARATOR = '.';
    public static final char SEPARATOR;

    static {
        SEPARATOR = File.separatorChar;
    }

    /**
     * Returns null for null input and "" when there is no extension: "dir.v2/file" gives "",
     * "a/b.mp4" gives "mp4".
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = indexOfExtension(filename);
        if (index == -1) {
            return "";
        }
        return filename.substring(index + 1);
    }

    private static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
        int lastSeparator = indexOfLastSeparator(filename);
        // A dot that comes before the last separator belongs to a directory, so it is rejected;
        // "a/b.mp4" has the dot at 3 after the slash at 1, so 3 is kept.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    // Considers both '/' and '\\' as path separators
    private static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        return Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    }
}
