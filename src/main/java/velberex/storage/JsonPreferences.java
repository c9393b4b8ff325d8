package velberex.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Wrapper for Android SharedPreferences that allows easy saving and
 * loading of longs, strings, lists of strings and Java objects.
 */
public class JsonPreferences {

    /**
     * Separates the strings of a list when the list is stored as one
     * string. Used by saveStringList and loadStringList.
     */
    private static final String DELIMITER = "\u201a\u2017\u201a";

    /**
     * You can't save null into the SharedPreferences. If the user asks
     * for a string (e.g. loadString) and the key does not exist, then we
     * return this value instead.
     */
    private String defaultValue = "";

    /**
     * The underlying SharedPreferences that we're leveraging.
     */
    private SharedPreferences preferences;

    /**
     * @param context needed to retrieve the underlying SharedPreferences
     */
    public JsonPreferences (Context context) {

        // Uses the app-wide default preferences file, so keys share a namespace with every other
        // user of that file.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /***
     * Load a long from memory
     * @param key key used in saveLong()
     * @param defaultLong value to return if the key doesn't exist
     * @return long stored at key
     */
    public long loadLong (String key, long defaultLong) {

        return preferences.getLong(key, defaultLong);
    }

    /**
     * Load a String from memory. Returns defaultValue if the key
     * does not appear in the SharedPreferences.
     * @param key key used in saveString()
     * @return string stored at the key
     */
    public String loadString (final String key) {

        // A missing key yields defaultValue (""), never null.
        String value = preferences.getString(key, defaultValue);

        return value;
    }

    /**
     * Load stored array of strings
     * @param key key used in saveStringList()
     * @return ArrayList of strings stored at this key
     */
    public ArrayList<String> loadStringList (String key) {

        String mainString = preferences.getString(key, defaultValue);

        // TextUtils.split returns an empty array for "", so a missing key loads as an empty list.
        // An element that itself contains DELIMITER comes back as several elements.
        return new ArrayList<>(Arrays.asList(TextUtils.split(mainString, DELIMITER)));
    }

    /**
     * Load stored array of strings and convert them into a list of objects via Gson.fromJson
     * @param key key used in saveObjectList()
     * @return arrayList of Java objects stored at this key
     */
    public ArrayList<Object> loadObjectList (String key, Class<?> clazz) {

        Gson gson = new Gson();

        ArrayList<String> stringList = loadStringList(key);

        ArrayList<Object> objectList = new ArrayList<Object>();

        for (String string : stringList) {
            // Each element is parsed on its own; one malformed entry makes the whole load throw.
            objectList.add(gson.fromJson(string, clazz));
        }

        return objectList;
    }

    /**
     * Load stored object
     * @param key key used in saveObject()
     * @return Java object stored at this key
     * @throws NullPointerException if no object is stored at this key
     */
    public <T> T loadObject (String key, Class<T> clazz) {

        // A missing key gives ""; Gson parses both "" and the stored text "null" to null, which is
        // turned into the documented NullPointerException.
        String jsonString = loadString(key);

        Gson gson = new Gson();

        T obj = gson.fromJson(jsonString, clazz);

        if (obj == null) {

            throw new NullPointerException();

        } else {

            return obj;
        }
    }

    /**
     * Save a long in memory
     * @param key key used to store value
     * @param longValue value being saved
     */
    public void saveLong (String key, long longValue) {

        checkKeyNotNull(key);

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putLong(key, longValue).apply();
    }

    /**
     * Saves string into memory.
     * @param key     key used to read the string at a later time
     * @param value   string data being saved.
     */
    public void saveString (final String key, String value) {

        checkKeyNotNull(key);

        checkValueNotNull(value);

        preferences.edit().putString(key, value).apply();
    }

    /**
     * Save a list of strings into memory
     * @param key key used to read the list at a later time
     * @param list list of strings being saved
     */
    public void saveStringList (String key, ArrayList<String> list) {

        checkKeyNotNull(key);

        // The key is checked first; a null list throws here, before anything is written.
        String[] array = list.toArray(new String[list.size()]);

        // create one long string which contains all strings separated by the delimiter.

        preferences.edit().putString(key, TextUtils.join(DELIMITER, array)).apply();
    }

    /**
     * Save a Java object in memory using Gson to serialize it
     * @param key key used to read the object at a later time
     * @param object object being saved
     */
    public void saveObject (String key, Object object) {

        checkKeyNotNull(key);

        Gson gson = new Gson();

        // A null object is stored as the text "null", which loadObject later reports as missing.
        saveString(key, gson.toJson(object));
    }

    /**
     * Save a list of Java objects in memory using Gson to serialize them
     * @param key key used to read the list at a later time
     * @param list list of objects being saved
     */
    public void saveObjectList (String key, ArrayList<Object> list) {

        checkKeyNotNull(key);

        Gson gson = new Gson();

        ArrayList<String> stringList = new ArrayList<String>();

        for (Object object : list) {
            stringList.add(gson.toJson(object));
        }

        saveStringList(key, stringList);
    }

    /**
     * Called from a save operation to verify that a legal key was
     * offered.
     * @param key key to check
     */
    public void checkKeyNotNull (String key) {

        if (key == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Called from a save operation to verify that a non-null value
     * is being saved. We can't save null into the SharedPreferences.
     * @param value value to check
     */
    public void checkValueNotNull (String value) {

        if (value == null) {
            throw new NullPointerException();
        }
    }
}
