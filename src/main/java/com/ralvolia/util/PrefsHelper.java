/*
 * Wraps one private SharedPreferences file, named in the constructor. Reads go straight to prefs.
 * Every write goes through one Editor kept from construction and is committed synchronously before
 * the method returns.
 */
package com.ralvolia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Public class for wrapping frequently used SharedPreferences methods.
 * 
 */
public class PrefsHelper {
    private Context         context;
    private SharedPreferences      prefs;
    private SharedPreferences.Editor   editor;
    
    public PrefsHelper(Context ctx, String prefName) {
        context = ctx;
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // This one editor is reused by every setter, so each commit also writes any other change
        // still pending on it.
        editor = prefs.edit();
    }
    
    public void setInt(String key, int value) {
        editor.putInt(key, value).commit();
    }
    
    public int getInt(String key) {
        // -1 means the key is absent, so a stored -1 cannot be told apart from a missing key. Use
        // getIntOrDefault when that matters.
        return prefs.getInt(key, -1);
    }
    
    public int getIntOrDefault(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
    
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
    
    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }
    
    public void clearAll() {
        // Removes every key in this preferences file, not just the keys this class wrote.
        editor.clear().commit();
    }
    
    public void removeKey(String key) {
        editor.remove(key).commit();
    }
    
    public void setString(String key, String str) {
        editor.putString(key, str).commit();
    }
    
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
