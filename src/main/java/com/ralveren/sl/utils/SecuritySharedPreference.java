/*
 * Wraps one SharedPreferences file chosen by name and mode and passes reads straight through.
 * Writes go through SecurityEditor, which chains put calls on the platform editor. Those values
 * are stored only when apply is called.
 */
package com.ralveren.sl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences file the app keeps its settings and session in. Values are stored as given:
 * the app holds no key to encrypt them with.
 */
public class SecuritySharedPreference {

    private final SharedPreferences preferences;

    public SecuritySharedPreference(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * Each call starts a new editor, so puts made on it are lost unless apply follows on that same
     * editor.
     */
    public SecurityEditor edit() {
        return new SecurityEditor(preferences.edit());
    }

    public static class SecurityEditor {

        private final SharedPreferences.Editor editor;

        SecurityEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public SecurityEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public SecurityEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public SecurityEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        /**
         * apply updates the in-memory values at once and writes them to disk in the background,
         * returning no success result.
         */
        public void apply() {
            editor.apply();
        }
    }
}
