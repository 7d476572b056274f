package com.telvelia.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stored lists as whole files in the app's private files directory, one file per key.
 */
public class FileStorage {

    static File fileFor(Context context, String key) {
        return new File(context.getFilesDir(), key);
    }

    /**
     * Returns null when nothing is stored under the key or it cannot be read.
     */
    public static byte[] readBytes(Context context, String key) {
        File file = fileFor(context, key);
        if (!file.isFile())
            return null;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces what is stored under the key. Null bytes store nothing. One writer at a time, as
     * writers of a key share its temp file.
     */
    public static synchronized void writeBytes(Context context, byte[] bytes, String key) {
        if (bytes == null)
            return;
        File file = fileFor(context, key);
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return;
        }
        if (!temp.renameTo(file)) {
            file.delete();
            temp.renameTo(file);
        }
    }

    public static void delete(Context context, String key) {
        fileFor(context, key).delete();
    }
}
