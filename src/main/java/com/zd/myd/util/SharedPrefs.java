package com.zd.myd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small persistent key-value store over one private SharedPreferences file. Objects are
 * stored Java-serialized (optionally with an expiry time); strings are stored as they are.
 */
public final class SharedPrefs {

    private static final String FILE_NAME = "SharedPrefs";
    private static final String OBJECT_PREFIX = "obj_";
    private static final String EXPIRY_PREFIX = "exp_";
    private static final String STRING_PREFIX = "str_";

    private static SharedPrefs instance;

    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefs getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            instance = new SharedPrefs(appContext);
        }
        return instance;
    }

    /** Stores an object with no expiry; null removes the entry. */
    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * Stores an object that {@link #getAsObject} returns for {@code saveTimeSeconds} seconds;
     * a negative time means no expiry.
     */
    public void put(String key, Serializable value, int saveTimeSeconds) {
        if (value == null) {
            remove(key);
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString(OBJECT_PREFIX + key, serialize(value));
        } catch (IOException e) {
            LogUtils.error("SharedPrefs", "cannot store " + key + ": " + e);
            return;
        }
        if (saveTimeSeconds >= 0) {
            editor.putLong(EXPIRY_PREFIX + key, System.currentTimeMillis() + saveTimeSeconds * 1000L);
        } else {
            editor.remove(EXPIRY_PREFIX + key);
        }
        editor.apply();
    }

    /**
     * The object stored under the key, or null when there is none, it has expired or it can no
     * longer be read (e.g. its class changed).
     */
    @SuppressWarnings("unchecked")
    public <T> T getAsObject(String key) {
        String data = prefs.getString(OBJECT_PREFIX + key, null);
        if (data == null) {
            return null;
        }
        long expiry = prefs.getLong(EXPIRY_PREFIX + key, -1);
        if (expiry >= 0 && System.currentTimeMillis() > expiry) {
            remove(key);
            return null;
        }
        try {
            return (T) deserialize(data);
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            LogUtils.error("SharedPrefs", "cannot read " + key + ": " + e);
            return null;
        }
    }

    public void putString(String key, String value) {
        prefs.edit().putString(STRING_PREFIX + key, value).apply();
    }

    /** The string stored with {@link #putString}, or null. */
    public String getString(String key) {
        return prefs.getString(STRING_PREFIX + key, null);
    }

    /** Removes both the object and the string stored under the key. */
    public void remove(String key) {
        prefs.edit()
                .remove(OBJECT_PREFIX + key)
                .remove(EXPIRY_PREFIX + key)
                .remove(STRING_PREFIX + key)
                .apply();
    }

    private static String serialize(Serializable value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            out.writeObject(value);
        } finally {
            out.close();
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static Object deserialize(String data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
