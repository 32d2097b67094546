// Stand-in for the maker's recording library: its file helpers.
package com.fenrorex.record.util;

import java.io.File;

public final class FileUtils {
    /** Deletes a file; false when the path names no file. */
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean existsFile(String path) {
        return path != null && new File(path).exists();
    }
}
