/*
 * Wraps the private "translator" preferences file; each getInstance call makes a new wrapper, but
 * all of them read and write the same file. Every write goes through apply, so a later read in the
 * same process sees it at once while the disk write happens in the background. History and
 * favorites are JSON text that add parses, extends by one entry and writes back.
 */
package com.obraro.translator;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Arrays;
import java.util.List;

// What the app keeps across restarts: the counter, history, favorites and the last translation.
public class SharedPreferenceHelper {

    private final SharedPreferences preferences;

    private SharedPreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("translator", Context.MODE_PRIVATE);
    }

    public static SharedPreferenceHelper getInstance(Context context) {
        return new SharedPreferenceHelper(context);
    }

    public int getCounter() {
        return preferences.getInt("counter", 0);
    }

    /**
     * Read, add one, store: on a fresh install the first call stores 1 and returns it.
     */
    public int incrementCounter() {
        int counter = getCounter() + 1;
        preferences.edit().putInt("counter", counter).apply();
        return counter;
    }

    public void addFavorite(String source, String translation) {
        add("favorites", source, translation);
    }

    /**
     * state becomes the third value of the entry, as in ["hola amigo","hello friend",false];
     * favorite entries have only two values.
     */
    public void addHistory(String source, String translation, boolean state) {
        add("history", source, translation, state);
    }

    public void addLastTranslated(String source, String translation) {
        preferences.edit().putString("last_source", source).putString("last_translation", translation).apply();
    }

    // [source, translation], or null before the first translation.
    public List<String> getLastTranslated() {
        if (!preferences.contains("last_source")) {
            return null;
        }
        return Arrays.asList(preferences.getString("last_source", ""), preferences.getString("last_translation", ""));
    }

    // Each list is a JSON array of entries, each entry an array of its values.
    private void add(String key, Object... entry) {
        try {
            // A missing key starts from an empty array, so the first favorite stored becomes
            // [["hello","hola"]].
            JSONArray list = new JSONArray(preferences.getString(key, "[]"));
            list.put(new JSONArray(Arrays.asList(entry)));
            preferences.edit().putString(key, list.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
