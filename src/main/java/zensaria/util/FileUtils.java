package zensaria.util;

import java.io.File;

public class FileUtils {
    /** Milliseconds as "mm:ss" (with "h:" in front from one hour). */
    public static String formatTime(int ms) {
        return UtilLib.formatDuration(ms);
    }

    /** Deletes a file, or a folder with everything in it; true when it is gone. */
    public static boolean deleteFile(File file) {
        return org.apache.commons.io.FileUtils.deleteQuietly(file) || !file.exists();
    }
}
