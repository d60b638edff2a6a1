package util;

import java.io.File;

public class PathUtil {

    /** The folder path without a trailing separator. */
    public static String formatPath(String path) {
        if (path != null && path.length() > 1 && path.endsWith(File.separator)) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    public static String getParentPath(String path) {
        int index = path.lastIndexOf(File.separatorChar);
        return index > 0 ? path.substring(0, index) : File.separator;
    }

    public static boolean deleteFile(File f) {
        return f.delete();
    }
}
