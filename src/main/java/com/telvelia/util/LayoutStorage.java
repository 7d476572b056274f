package com.telvelia.util;

import android.content.Context;

/**
 * Reads and deletes the layout list files that FileHelper.saveFile writes, one per group.
 */
public class LayoutStorage {

    /**
     * Returns null when the group has no stored file.
     */
    public static byte[] read(Context context, String groupName) {
        return FileStorage.readBytes(context, groupName);
    }

    public static void delete(Context context, String groupName) {
        FileStorage.delete(context, groupName);
    }
}
