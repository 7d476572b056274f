package com.telvelia.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose keys and values are stored encrypted, in the file "<name>_encrypted"
 * beside the plain file of the same name. Every key and value goes through encryptValue: AES-CBC
 * with an IV taken from an HMAC of the text, so the same text always gives the same stored name
 * and decryptKey turns it back. Values carry their type. The AES and HMAC keys are made at random
 * on first use and kept in the app's private prefs.
 */
public class EncryptedSharedPreferences implements SharedPreferences {

    private static final String KEY_FILE = "telvelia_prefs_key";
    private static final String KEY_NAME = "master";

    private final Context context;
    private final SharedPreferences store;
    private final Map<OnSharedPreferenceChangeListener, OnSharedPreferenceChangeListener> listeners = new HashMap<>();

    public EncryptedSharedPreferences(Context context, String name, int mode) {
        this.context = context;
        this.store = context.getSharedPreferences(name + "_encrypted", mode);
    }

    private byte[] masterKey() {
        synchronized (EncryptedSharedPreferences.class) {
            SharedPreferences keys = context.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
            String stored = keys.getString(KEY_NAME, null);
            if (stored != null) {
                byte[] key = Base64.decode(stored, Base64.NO_WRAP);
                if (key.length == 64)
                    return key;
            }
            byte[] key = new byte[64];
            new SecureRandom().nextBytes(key);
            keys.edit().putString(KEY_NAME, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
            return key;
        }
    }

    /**
     * Encrypts text to the same Base64 text every time; null stays null.
     */
    public String encryptValue(String plain) {
        if (plain == null)
            return null;
        try {
            byte[] key = masterKey();
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Arrays.copyOfRange(key, 32, 64), "HmacSHA256"));
            byte[] iv = Arrays.copyOf(mac.doFinal(data), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 32), "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Turns encryptValue's text back; null when it is not such text.
     */
    public String decryptKey(String encrypted) {
        if (encrypted == null)
            return null;
        try {
            byte[] key = masterKey();
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP | Base64.URL_SAFE);
            if (in.length <= 16)
                return null;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 32), "AES"),
                    new IvParameterSpec(Arrays.copyOf(in, 16)));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // Stored values are "<type>:<text>": b boolean, i int, l long, f float, s string.
    private String readTyped(String key, char type) {
        String stored = store.getString(encryptValue(key), null);
        if (stored == null)
            return null;
        String plain = decryptKey(stored);
        if (plain == null || plain.length() < 2 || plain.charAt(0) != type)
            return null;
        return plain.substring(2);
    }

    private static Object decode(String plain) {
        if (plain == null || plain.length() < 2)
            return null;
        String text = plain.substring(2);
        switch (plain.charAt(0)) {
            case 'b': return Boolean.parseBoolean(text);
            case 'i': return Integer.parseInt(text);
            case 'l': return Long.parseLong(text);
            case 'f': return Float.parseFloat(text);
            default: return text;
        }
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            String key = decryptKey(entry.getKey());
            if (key == null)
                continue;
            Object value = entry.getValue();
            if (value instanceof Set) {
                Set<String> set = new HashSet<>();
                for (Object member : (Set<?>) value)
                    set.add(decryptKey((String) member));
                all.put(key, set);
            } else if (value instanceof String) {
                all.put(key, decode(decryptKey((String) value)));
            }
        }
        return all;
    }

    @Override
    public String getString(String key, String defValue) {
        String value = readTyped(key, 's');
        return value != null ? value : defValue;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> stored = store.getStringSet(encryptValue(key), null);
        if (stored == null)
            return defValues;
        Set<String> set = new HashSet<>();
        for (String member : stored)
            set.add(decryptKey(member));
        return set;
    }

    @Override
    public int getInt(String key, int defValue) {
        String value = readTyped(key, 'i');
        return value != null ? Integer.parseInt(value) : defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        String value = readTyped(key, 'l');
        return value != null ? Long.parseLong(value) : defValue;
    }

    @Override
    public float getFloat(String key, float defValue) {
        String value = readTyped(key, 'f');
        return value != null ? Float.parseFloat(value) : defValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String value = readTyped(key, 'b');
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    @Override
    public boolean contains(String key) {
        return store.contains(encryptValue(key));
    }

    @Override
    public Editor edit() {
        return new EncryptedEditor(store.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        OnSharedPreferenceChangeListener wrapper = new OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                listener.onSharedPreferenceChanged(EncryptedSharedPreferences.this, decryptKey(key));
            }
        };
        synchronized (listeners) {
            listeners.put(listener, wrapper);
        }
        store.registerOnSharedPreferenceChangeListener(wrapper);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        OnSharedPreferenceChangeListener wrapper;
        synchronized (listeners) {
            wrapper = listeners.remove(listener);
        }
        if (wrapper != null)
            store.unregisterOnSharedPreferenceChangeListener(wrapper);
    }

    private class EncryptedEditor implements Editor {
        private final Editor editor;

        EncryptedEditor(Editor editor) {
            this.editor = editor;
        }

        private Editor putTyped(String key, char type, String text) {
            editor.putString(encryptValue(key), encryptValue(type + ":" + text));
            return this;
        }

        @Override
        public Editor putString(String key, String value) {
            if (value == null)
                return remove(key);
            return putTyped(key, 's', value);
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            if (values == null)
                return remove(key);
            Set<String> set = new HashSet<>();
            for (String member : values)
                set.add(encryptValue(member));
            editor.putStringSet(encryptValue(key), set);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            return putTyped(key, 'i', Integer.toString(value));
        }

        @Override
        public Editor putLong(String key, long value) {
            return putTyped(key, 'l', Long.toString(value));
        }

        @Override
        public Editor putFloat(String key, float value) {
            return putTyped(key, 'f', Float.toString(value));
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return putTyped(key, 'b', Boolean.toString(value));
        }

        @Override
        public Editor remove(String key) {
            editor.remove(encryptValue(key));
            return this;
        }

        @Override
        public Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
