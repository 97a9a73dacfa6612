/*
 * Wraps a private SharedPreferences file named by the caller and stores strings, booleans and
 * objects. Objects are saved as Gson JSON strings under their key and parsed back with Gson on
 * read. Writes go through apply, so they are queued and not written synchronously.
 */
package tr.com.galratec.kocaeli.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PreferenceStore {

    private SharedPreferences prefs;

    public PreferenceStore(String name, Context context) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A missing key returns the empty string, which Gson parses to null, so an absent object comes
     * back as null.
     */
    public <T> T getObject(String key, Class<T> classObj) {

        String value = getString(key);
        T object = new Gson().fromJson(value, classObj);
        if (object != null)
            return object;
        else
            return null;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putObject(String key, Object object) {
        checkKey(key);
        putString(key, new Gson().toJson(object));
    }

    public void putString(String key, String value) {
        checkKey(key);
        checkValue(value);
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        checkKey(key);
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * A null key or null string value throws NullPointerException before anything is written.
     */
    public void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    public void checkValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
