package com.xiaomi.jr.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

/**
 * File helpers. Relative names passed to {@link #getFile} resolve under the app's files dir.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static File getFile(Context context, String relativePath) {
        return new File(context.getFilesDir(), relativePath);
    }

    /** Writes the whole array, creating parent directories; returns whether it succeeded. */
    public static boolean writeBytes(File file, byte[] data) {
        if (data == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            MifiLog.e("write failed: " + file, e);
            return false;
        }
    }

    /** Reads the whole file; null when it is absent or unreadable. */
    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int n = in.read(data, offset, data.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
            return data;
        } catch (IOException e) {
            MifiLog.e("read failed: " + file, e);
            return null;
        }
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean delete(File file) {
        return deleteRecursively(file, null);
    }

    /** Same as {@link #delete(File)}. */
    public static boolean deleteFile(File file) {
        return deleteRecursively(file, null);
    }

    /**
     * Deletes the file or directory tree, keeping every entry whose canonical path is in
     * excludedPaths (null keeps nothing). A directory that still holds a kept entry stays.
     *
     * @return true when the file no longer exists
     */
    public static boolean deleteRecursively(File file, Set<String> excludedPaths) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (excludedPaths != null && excludedPaths.contains(canonicalPath(file))) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child, excludedPaths);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    private static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
