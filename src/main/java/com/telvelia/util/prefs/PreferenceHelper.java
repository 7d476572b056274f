/*
 * Keeps a fixed set of named settings in an EncryptedSharedPreferences store. Any value still held
 * in the plain SharedPreferences file of the same name is moved into that store on first read.
 * Each public getter or setter builds a fresh EncryptedSharedPreferences for the given file name
 * and passes the work to readValue or writeValue. Those map each known key to one storage type
 * through a switch, and any key not listed throws UnsupportedOperationException. readValue always
 * calls migrateKey first, so reads look at the plain file only until a key has been copied over.
 */
package com.telvelia.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PreferenceHelper {

    /**
     * Reports a key as present when the plain file holds it under its encryptValue form or the
     * encrypted store holds it. A plain entry stored under the raw key name is not counted here.
     */
    public static boolean hasKey(Context context, String name, String key) {
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        SharedPreferences normalTxt = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (normalTxt.contains(ep.encryptValue(key))) {
            return true;
        }
        return ep.contains(key);
    }

    // Moves a value kept in the plain preferences file (under the key itself or its encrypted form)
    // into the encrypted store and removes the old entries.
    @SuppressWarnings("unchecked")
    public static void migrateKey(EncryptedSharedPreferences ep, Context context, String name, String key, Object defValue) {
        SharedPreferences normalTxt = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        Object value;
        boolean isXen;
        // Once the encrypted store has the key, nothing is read from or removed in the plain file,
        // so later reads pay only this check.
        if (ep.contains(key)) {
            return;
        }
        // Only keys that the plain file holds in either form are migrated; otherwise the method
        // does nothing and readValue falls back to the encrypted store and defValue.
        if (normalTxt.contains(key) || normalTxt.contains(ep.encryptValue(key))) {
            // When both forms exist, the encryptValue form wins and its contents are migrated, yet
            // both entries are deleted afterwards.
            isXen = normalTxt.contains(ep.encryptValue(key));
            if (isXen) {
                // upgrade_record is the one set-valued key: each element of its stored set goes
                // through decryptKey on its own. Every other key is stored as one string, which is
                // decrypted whole and converted to its type in the switch below.
                if (key.equals("upgrade_record")) {
                    Set<String> set = normalTxt.getStringSet(ep.encryptValue(key), null);
                    if (set != null) {
                        Set<String> decryptedSet = new HashSet<>();
                        for (String s : set) {
                            decryptedSet.add(ep.decryptKey(s));
                        }
                        value = decryptedSet;
                    } else {
                        value = defValue;
                    }
                } else {
                    // A missing string falls back to defValue, which the switch then casts or
                    // parses like a decrypted value.
                    String v = normalTxt.getString(ep.encryptValue(key), null);
                    if (v != null) {
                        value = ep.decryptKey(v);
                    } else {
                        value = defValue;
                    }
                }
            } else {
                // For an entry under the raw name, the value is left null here and read in the
                // switch by the typed getter, which already yields the right type.
                value = null;
            }
            // Each case turns the decrypted string into the type that writeValue expects for that
            // key. For example, an encrypted launch_mode that decrypts to "3" becomes Integer 3
            // and is written with putInt. Text that is not a number makes parseInt or parseLong
            // throw NumberFormatException before anything is written or removed.
            switch (key) {
                case "gdpr":
                case "enabled":
                    if (isXen) {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; any
                        // other text becomes false.
                        value = Boolean.parseBoolean((String) value);
                    } else {
                        // Unboxing defValue here needs a non-null Boolean; the getters in this
                        // class pass a boxed primitive.
                        value = normalTxt.getBoolean(key, (Boolean) defValue);
                    }
                    break;
                case "LAYOUT_INDEX":
                    if (isXen) {
                        value = (String) value;
                    } else {
                        value = normalTxt.getString(key, (String) defValue);
                    }
                    break;
                case "launch_mode":
                case "cell_layout":
                    if (isXen) {
                        value = Integer.parseInt((String) value);
                    } else {
                        value = normalTxt.getInt(key, (Integer) defValue);
                    }
                    break;
                case "portalURL":
                case "portalDomain":
                case "registerIP":
                case "registerV2IP":
                case "signalIP":
                case "logServerUrl":
                case "IV":
                case "AESKEY":
                case "NotificationsRead2":
                case "session":
                case "cookie":
                case "xCorsToken":
                case "xCsrfToken":
                    if (isXen) {
                        value = (String) value;
                    } else {
                        value = normalTxt.getString(key, (String) defValue);
                    }
                    break;
                case "serverTime":
                    if (isXen) {
                        // serverTime and LastModifiedDateV2 are the only long-valued keys in all
                        // three switches.
                        value = Long.parseLong((String) value);
                    } else {
                        value = normalTxt.getLong(key, (Long) defValue);
                    }
                    break;
                case "portalPort":
                case "registerPort":
                case "registerV2Port":
                case "VIDEO_EXPORT":
                case "LastModifiedCameraNumberV2":
                case "LastModifiedServerNumberV2":
                    if (isXen) {
                        value = Integer.parseInt((String) value);
                    } else {
                        value = normalTxt.getInt(key, (Integer) defValue);
                    }
                    break;
                case "stageTab":
                case "user":
                case "PASSCODE":
                case "userinfo":
                case "vector":
                case "password":
                case "DEVICE_ID":
                    if (isXen) {
                        value = (String) value;
                    } else {
                        value = normalTxt.getString(key, (String) defValue);
                    }
                    break;
                case "liveview_snapshot":
                case "DIAGNOSTIC_ANALYSIS":
                case "DATA_COLLECTION":
                case "SERVICE_AGREEMENT":
                case "debug":
                    if (isXen) {
                        value = Boolean.parseBoolean((String) value);
                    } else {
                        value = normalTxt.getBoolean(key, (Boolean) defValue);
                    }
                    break;
                case "upgrade_record":
                    if (isXen) {
                        value = (Set<String>) value;
                    } else {
                        value = normalTxt.getStringSet(key, (Set<String>) defValue);
                    }
                    break;
                case "FINGERPRINT":
                    if (isXen) {
                        value = Boolean.parseBoolean((String) value);
                    } else {
                        value = normalTxt.getBoolean(key, (Boolean) defValue);
                    }
                    break;
                case "DeviceOverallHasTrackedV2":
                    if (isXen) {
                        value = Boolean.parseBoolean((String) value);
                    } else {
                        value = normalTxt.getBoolean(key, (Boolean) defValue);
                    }
                    break;
                case "LastModifiedDateV2":
                    if (isXen) {
                        value = Long.parseLong((String) value);
                    } else {
                        value = normalTxt.getLong(key, (Long) defValue);
                    }
                    break;
                default:
                    // An unlisted key throws before the write and the removals, so the plain
                    // entries stay untouched.
                    throw new UnsupportedOperationException("persist unknown key");
            }
            // The new value is written before the plain entries are removed, so a cast failure in
            // writeValue leaves the old data in place to migrate on the next read.
            writeValue(ep, context, key, value);
            normalTxt.edit().remove(key).apply();
            // Both the raw and the encryptValue forms are removed, whichever one was migrated, so
            // the plain file holds neither afterwards.
            normalTxt.edit().remove(ep.encryptValue(key)).apply();
        }
    }

    /**
     * Migrates first, so that a value still held only in the plain file is visible to the typed
     * read below. defValue is cast to the type of the key's group, so calling getInt on a boolean
     * key such as debug throws ClassCastException. A new key must be added to this switch,
     * migrateKey and writeValue with the same type.
     */
    private static Object readValue(EncryptedSharedPreferences ep, Context context, String name, String key, Object defValue) {
        migrateKey(ep, context, name, key, defValue);
        Object result;
        switch (key) {
            case "gdpr":
            case "enabled":
            case "SERVICE_AGREEMENT":
            case "liveview_snapshot":
            case "DIAGNOSTIC_ANALYSIS":
            case "DATA_COLLECTION":
            case "debug":
            case "FINGERPRINT":
            case "DeviceOverallHasTrackedV2":
                result = ep.getBoolean(key, (Boolean) defValue);
                break;
            case "cell_layout":
            case "launch_mode":
            case "portalPort":
            case "registerPort":
            case "registerV2Port":
            case "VIDEO_EXPORT":
            case "LastModifiedCameraNumberV2":
            case "LastModifiedServerNumberV2":
                result = ep.getInt(key, (Integer) defValue);
                break;
            case "NotificationsRead2":
            case "session":
            case "cookie":
            case "xCorsToken":
            case "xCsrfToken":
            case "portalURL":
            case "portalDomain":
            case "logServerUrl":
            case "registerIP":
            case "registerV2IP":
            case "signalIP":
            case "user":
            case "password":
            case "userinfo":
            case "vector":
            case "PASSCODE":
            case "AESKEY":
            case "IV":
            case "DEVICE_ID":
            case "LAYOUT_INDEX":
            case "stageTab":
                result = ep.getString(key, (String) defValue);
                break;
            case "serverTime":
            case "LastModifiedDateV2":
                result = ep.getLong(key, (Long) defValue);
                break;
            case "upgrade_record":
                // upgrade_record is the only key read as a string set.
                result = ep.getStringSet(key, (Set<String>) defValue);
                break;
            default:
                throw new UnsupportedOperationException("persist unknown key");
        }
        return result;
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        // Each getter builds its own EncryptedSharedPreferences with mode 0. It relies on
        // readValue returning the boxed type of the key's group, which the cast then unboxes.
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        return (boolean) readValue(ep, context, name, key, defValue);
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        return (int) readValue(ep, context, name, key, defValue);
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        return (long) readValue(ep, context, name, key, defValue);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        return (String) readValue(ep, context, name, key, defValue);
    }

    public static Set<String> getStringSet(Context context, String name, String key, Set<String> defValue) {
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        return (Set<String>) readValue(ep, context, name, key, defValue);
    }

    /**
     * Writes with the put method for the key's type group and applies the edit at once. The value
     * must already have that group's boxed type, for example a Long for serverTime, or the cast
     * throws ClassCastException.
     */
    private static void writeValue(EncryptedSharedPreferences ep, Context context, String key, Object value) {
        SharedPreferences.Editor edit = ep.edit();
        switch (key) {
            case "gdpr":
            case "enabled":
            case "SERVICE_AGREEMENT":
            case "liveview_snapshot":
            case "DIAGNOSTIC_ANALYSIS":
            case "DATA_COLLECTION":
            case "debug":
            case "FINGERPRINT":
            case "DeviceOverallHasTrackedV2":
                // A null Boolean would fail to unbox here; the public setters pass primitives, so
                // only migrateKey can reach this with a derived value.
                edit.putBoolean(key, (Boolean) value).apply();
                break;
            case "cell_layout":
            case "launch_mode":
            case "portalPort":
            case "registerPort":
            case "registerV2Port":
            case "VIDEO_EXPORT":
            case "LastModifiedCameraNumberV2":
            case "LastModifiedServerNumberV2":
                edit.putInt(key, (Integer) value).apply();
                break;
            case "NotificationsRead2":
            case "session":
            case "cookie":
            case "xCorsToken":
            case "xCsrfToken":
            case "portalURL":
            case "portalDomain":
            case "logServerUrl":
            case "registerIP":
            case "registerV2IP":
            case "signalIP":
            case "user":
            case "password":
            case "userinfo":
            case "vector":
            case "PASSCODE":
            case "AESKEY":
            case "IV":
            case "DEVICE_ID":
            case "LAYOUT_INDEX":
            case "stageTab":
                edit.putString(key, (String) value).apply();
                break;
            case "serverTime":
            case "LastModifiedDateV2":
                edit.putLong(key, (Long) value).apply();
                break;
            case "upgrade_record":
                edit.putStringSet(key, (Set<String>) value).apply();
                break;
            default:
                throw new UnsupportedOperationException("persist unknown key");
        }
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        // Setters write straight to the encrypted store without migrating, so an old plain entry
        // for the same key stays in the plain file. migrateKey skips that entry afterwards,
        // because the encrypted store then holds the key.
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        writeValue(ep, context, key, value);
    }

    public static void putInt(Context context, String name, String key, int value) {
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        writeValue(ep, context, key, value);
    }

    public static void putLong(Context context, String name, String key, long value) {
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        writeValue(ep, context, key, value);
    }

    public static void putString(Context context, String name, String key, String value) {
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        writeValue(ep, context, key, value);
    }

    public static void putStringSet(Context context, String name, String key, Set<String> value) {
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        writeValue(ep, context, key, value);
    }

    /**
     * This removes the entry from the encrypted store and any old entry in the plain file, so the
     * next read of this key migrates nothing back.
     */
    public static void remove(Context context, String name, String key) {
        EncryptedSharedPreferences ep = new EncryptedSharedPreferences(context, name, 0);
        // The encrypted entry goes first; the plain file then drops both the raw name and the
        // encryptValue form in a single edit.
        ep.edit().remove(key).apply();
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).remove(ep.encryptValue(key)).apply();
    }
}
