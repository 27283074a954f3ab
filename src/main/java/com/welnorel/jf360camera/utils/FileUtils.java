/*
 * Static helpers that read an asset as text, find or make a folder on external storage, split a
 * file name off a path, and format a byte count. None of them keeps state. readLocalJson and
 * getFileName return null or an empty string instead of throwing.
 */
package com.welnorel.jf360camera.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Reads an asset as UTF-8 text. Returns null when it cannot be read.
     */
    public static String readLocalJson(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1, since one read may return less than the
            // whole asset.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            MLog.log("读取失败：" + fileName);
            // The finally block still closes the stream.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The folder under external storage, made if missing, e.g. "Bee360/download".
     */
    public static String getSdPath(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.exists()) {
            // A failed mkdirs is not reported; the path is returned either way.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        // A null path counts as missing.
        return path != null && new File(path).exists();
    }

    /**
     * The part after the last "/" or "\", e.g. "http://host/DCIM/a.jpg" gives "a.jpg".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // Gives -1 when neither separator occurs, so the whole string is returned.
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }

    public static String parseFileSize(Context context, long size) {
        // Turns a size in bytes into short text, using the platform's units and the context's
        // locale.
        return Formatter.formatFileSize(context, size);
    }
}
