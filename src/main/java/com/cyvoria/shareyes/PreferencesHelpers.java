/*
 * Persists per-user values as key-value entries in one private SharedPreferences file named by
 * SHARED_PREFS, each through a static save/put method and a matching load/get method that share
 * one key constant. Every method opens that same file by name with MODE_PRIVATE, so all pairs read
 * and write one store, and any Context of the app reaches the same data. Writes go through
 * Editor.apply(). Reads return a default when the key is absent: "" for strings, false for
 * booleans and 0 for the int. No call order is required: a read before any write just yields the
 * default.
 */
package com.cyvoria.shareyes;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Has only static members and no instance state; each call fetches the SharedPreferences object
 * from the given Context again instead of caching it.
 */
public class PreferencesHelpers {
    /**
     * Name of the preferences file; changing it would make every loader return its default, since
     * values already stored stay under the old file name.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    /**
     * Each key constant names one entry in the file. Two constants with the same string would make
     * their save methods overwrite each other, and changing a string leaves earlier saved data
     * under the old key.
     */
    public static final String ID = "myKey";
    public static final String TOKEN = "myKey12";
    public static final String IMAGE_URL = "myKey123";
    public static final String USER_NAME = "myKey1234";
    /**
     * SWITCH ("switch") holds a String through saveSwitch/loadSwitch. The boolean pair
     * putDarkMode/isDarkMode uses DARK_MODE, not this key.
     */
    public static final String SWITCH = "switch";
    /**
     * In this class only putBoolean uses this key, and no getter here reads it.
     */
    public static final String BOOLEAN = "boolean";
    public static final String NAME="name";
    public static final String EMAIL="email";
    public static final String IMAGE="image";
    public static final String SERVERIMAGE="serverimage";
    /**
     * Key of the only int entry, written by putArraySize and read by getArraySize.
     */
    public static final String ARRAY_SIZE="arrasize";
    public static final String LIKE="like";
    public static final String VIDEOLIKE="videolike";
    public static final String LIKEBOOLEAN="likeboolean";
    /**
     * The stored key string is "likestatus"; only putDarkMode and isDarkMode use this constant,
     * and it is a different entry from LIKE and LIKEBOOLEAN.
     */
    public static final String DARK_MODE="likestatus";

    /**
     * Writes under ID, which loadId reads back. apply() writes to disk asynchronously, but later
     * reads in the same process see the new value at once.
     */
    public static void saveData(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ID, value);
        editor.apply();
    }
    /**
     * Returns "" when saveData has never run, so a caller cannot tell an unset ID from one saved
     * as an empty string.
     */
    public static String loadId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        String savedId = sharedPreferences.getString(ID, "");
        Log.d("kjdfgkhj", "loadId: "+savedId);
        return savedId;
    }
    /**
     * Stores text, not a boolean; loadSwitch returns exactly the string given here, or "" if
     * nothing was stored.
     */
    public static void saveSwitch(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SWITCH, value);
        editor.apply();
    }
    /**
     * Logs with the same tag and "loadId" label as loadId, so the two methods' log lines cannot be
     * told apart by their label.
     */
    public static String loadSwitch(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        String savedId = sharedPreferences.getString(SWITCH, "");
        Log.d("kjdfgkhj", "loadId: "+savedId);
        return savedId;
    }
    /**
     * Stored under IMAGE_URL, a separate entry from IMAGE (saveImage) and SERVERIMAGE
     * (saveServerImage).
     */
    public static void saveImageUrl(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IMAGE_URL, value);
        editor.apply();
    }
    /**
     * Reads IMAGE_URL with "" as the fallback; unlike getImage, it does not log.
     */
    public static String loadImageUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(IMAGE_URL, "");
    }
    /**
     * Stored under TOKEN and read only by loadToken.
     */
    public static void saveToken(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TOKEN, value);
        editor.apply();
    }
    /**
     * Returns "" before saveToken has run, so a caller checking for a stored token must test for
     * the empty string.
     */
    public static String loadToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TOKEN, "");
    }
    /**
     * Writes USER_NAME, not NAME, so loadName does not see this value; only loadUserName does.
     */
    public static void saveUserName(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_NAME, value);
        editor.apply();
    }
    public static String loadUserName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_NAME, "");
    }
    /**
     * Writes DARK_MODE, which isDarkMode reads. VideoViewAdapter uses that flag to choose the
     * dark row layout.
     */
    public static void putDarkMode(Context context, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(DARK_MODE, value);
        editor.apply();
    }
    /**
     * Defaults to false, so the light layout is used until putDarkMode(context, true) has run.
     */
    public static boolean isDarkMode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        boolean savedId = sharedPreferences.getBoolean(DARK_MODE, false);
        Log.d("kjdfgkhj", "loadId: "+savedId);
        return savedId;
    }
    /**
     * Writes BOOLEAN ("boolean"), which is a different entry from the DARK_MODE flag that isDarkMode
     * returns.
     */
    public static void putBoolean(Context context, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BOOLEAN, value);
        editor.apply();
    }
    /**
     * Pairs with loadName; because of apply(), the disk write may finish after this method
     * returns, though reads in the process already see it.
     */
    public static void savename(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NAME, value);
        editor.apply();
    }
    public static String loadName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(NAME, "");
    }
    public static void saveEmail(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(EMAIL, value);
        editor.apply();
    }
    /**
     * Returns "" if saveEmail has not yet run for this app's data.
     */
    public static String getEmail(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EMAIL, "");
    }
    /**
     * Writes IMAGE; getImage reads it back and logs the value.
     */
    public static void saveImage(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IMAGE, value);
        editor.apply();
    }
    public static String getImage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        String savedId = sharedPreferences.getString(IMAGE, "");
        Log.d("fdmnvmbnvb", "getImage: "+savedId);
        return savedId;
    }
    /**
     * Writes SERVERIMAGE; getServerImage reads it and logs under the same tag and "getImage" label
     * that getImage uses.
     */
    public static void saveServerImage(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SERVERIMAGE, value);
        editor.apply();
    }
    public static String getServerImage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        String savedId = sharedPreferences.getString(SERVERIMAGE, "");
        Log.d("fdmnvmbnvb", "getImage: "+savedId);
        return savedId;
    }
    /**
     * Stores an int entry. SharedPreferences keeps a type for each entry, so reading this key with
     * getString would throw ClassCastException.
     */
    public static void putArraySize(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ARRAY_SIZE, value);
        editor.apply();
    }
    /**
     * Returns 0 both when the entry is unset and when 0 was stored.
     */
    public static int getArraySize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int savedId = sharedPreferences.getInt(ARRAY_SIZE, 0);
        Log.d("kjdfgkhj", "loadId: "+savedId);
        return savedId;
    }
    /**
     * Saved under LIKE and returned by getLikeValue, whose name differs from this setter's.
     */
    public static void putLikeId(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LIKE, value);
        editor.apply();
    }
    public static String getLikeValue(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        String savedId = sharedPreferences.getString(LIKE, "");
        Log.d("kjdfgkhj", "loadId: "+savedId);
        return savedId;
    }
    public static void putVideoLike(Context context, boolean likevalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(VIDEOLIKE, likevalue);
        editor.apply();
    }
    /**
     * Returns false until putVideoLike has stored a value.
     */
    public static boolean getVideoLikeBoolean(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        boolean savedId = sharedPreferences.getBoolean(VIDEOLIKE, false);
        Log.d("kjdfgkhj", "loadId: "+savedId);
        return savedId;
    }
    /**
     * LIKEBOOLEAN, VIDEOLIKE and DARK_MODE are separate entries, so these three flags change
     * independently.
     */
    public static void putLikeBoolean(Context context, boolean likevalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(LIKEBOOLEAN, likevalue);
        editor.apply();
    }
    /**
     * Returns false when the entry is unset.
     */
    public static boolean getLikeBoolean(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        boolean savedId = sharedPreferences.getBoolean(LIKEBOOLEAN, false);
        Log.d("kjdfgkhj", "loadId: "+savedId);
        return savedId;
    }
}
