package com.telvelia.util;

import android.content.Context;
import android.util.Base64;

import com.telvelia.app.AppConstants;
import com.telvelia.util.prefs.PreferenceHelper;

import java.security.SecureRandom;

/**
 * This install's AES key for the stored lists, and the one IV that lists saved before each save
 * got its own were encrypted with. Both are made at random on first use and kept in the
 * encrypted prefs ("AESKEY", "IV"), so what was saved can be read back after a restart.
 */
public class DeviceSetup {

    private static DeviceSetup instance = null;

    public static synchronized DeviceSetup getInstance(Context context) {
        if (instance == null)
            instance = new DeviceSetup();
        return instance;
    }

    /** 256-bit AES key. */
    public synchronized byte[] getKey(Context context) {
        return load(context, "AESKEY", 32);
    }

    /** 12-byte IV of the lists saved before each save got its own. */
    public synchronized byte[] getIv(Context context) {
        return load(context, "IV", 12);
    }

    private static byte[] load(Context context, String name, int length) {
        String stored = PreferenceHelper.getString(context, AppConstants.encryptKey, name, "");
        if (stored != null && !stored.isEmpty()) {
            byte[] value = Base64.decode(stored, Base64.NO_WRAP);
            if (value.length == length)
                return value;
        }
        byte[] value = new byte[length];
        new SecureRandom().nextBytes(value);
        PreferenceHelper.putString(context, AppConstants.encryptKey, name, Base64.encodeToString(value, Base64.NO_WRAP));
        return value;
    }
}
