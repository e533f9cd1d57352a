/*
 * Reads and writes files in the app's private storage, mostly a Portrait folder whose path is
 * fixed once when the class loads, so UIUtils.getContext() must already work by then. Images
 * arrive as a Bitmap or as a content Uri copied byte for byte, while bytes and zips can go to any
 * folder given. The stream copies share one private loop that leaves closing the streams to its
 * callers.
 */
package com.dradanor.igetgo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files in the app's own storage: the portrait folder, firmware packages and their zips.
 */
public class FileUtils {

    /** The portrait folder, ending in "/". */
    public static String SDPORTRAITPATH = UIUtils.getContext().getFilesDir().getAbsolutePath() + "/Portrait/";

    public static boolean isFileExist(String fileName) {
        return new File(SDPORTRAITPATH + fileName).exists();
    }

    public static File createSDDir(String dirName) {
        File dir = new File(SDPORTRAITPATH + dirName);
        // The result of mkdirs is ignored, so the folder is returned even if it could not be made.
        dir.mkdirs();
        return dir;
    }

    /** Writes bitmap as SDPORTRAITPATH + name + ".JPEG". */
    public static void saveBitmap(Bitmap bitmap, String name) throws IOException {
        // An empty name makes createSDDir create the portrait folder itself before the stream
        // opens.
        createSDDir("");
        FileOutputStream out = new FileOutputStream(new File(SDPORTRAITPATH, name + ".JPEG"));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /** Deletes the files and folders under path; path itself stays. */
    public static void deleteDir(String path) {
        // listFiles gives null for a missing path or a plain file, which ends the call quietly.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first, because File.delete removes only empty folders.
                deleteDir(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /** Saves bytes as dir/fileName and returns its path. */
    public static String bytesToFile(byte[] bytes, String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            // A failed write is only logged, and the path is still returned either way.
            Slog.e("bytesToFile", e);
        }
        return file.getAbsolutePath();
    }

    /** Extracts zipPath into destDir, keeping its folders; deletes the zip when asked. */
    public static void unZipFile(String zipPath, String destDir, boolean isDeleteZip) throws IOException {
        File dest = new File(destDir);
        try (ZipInputStream zin = new ZipInputStream(new java.io.FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Canonical paths resolve "..", so an entry such as "../x" aborts the extraction,
                // and files already written stay.
                if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry is outside the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Zips may omit folder entries, so each file's parent folder is made here.
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(zin, os);
                    }
                }
            }
        }
        if (isDeleteZip) {
            new File(zipPath).delete();
        }
    }

    /** The paths of the files directly in dir. */
    public static String[] getFilesAllName(String dir) {
        // Subfolders are listed too, in whatever order the file system gives.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return new String[0];
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }

    /** Copies a content Uri into the portrait folder (API 29+ has no file paths) and returns the copy. */
    public static File uriToFileApiQ(Uri uri, Context context) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        // This fallback name is used when the provider returns no row or no display name.
        String name = System.currentTimeMillis() + ".JPEG";
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    // getName drops any folder part of the display name, and Uris that share a
                    // name overwrite the same copy.
                    name = new File(cursor.getString(index)).getName();
                }
            }
        }
        File file = new File(createSDDir(""), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
        return file;
    }

    /**
     * Copies 4096-byte chunks until read returns -1, and neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
