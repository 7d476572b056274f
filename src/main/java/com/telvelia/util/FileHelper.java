package com.telvelia.util;

import android.content.Context;

/**
 * Saves a layout list file; LayoutStorage reads it back.
 */
public class FileHelper {

    public static void saveFile(Context context, byte[] data, String fileName) {
        FileStorage.writeBytes(context, data, fileName);
    }
}
