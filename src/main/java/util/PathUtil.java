/*
 * getParentPath cuts at the last separator. It returns the root separator when there is none or it
 * comes first, so both "/a" and "a" give "/".
 */
package util;

import java.io.File;

public class PathUtil {

    public static String getParentPath(String path) {
        int index = path.lastIndexOf(File.separatorChar);
        return index > 0 ? path.substring(0, index) : File.separator;
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
