/*
 * Stores and reads a single logged-in flag in a private SharedPreferences file. Writes go through
 * an editor that the constructor creates once and every setLogin call reuses.
 */
package com.oblavo.housefull.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private static String TAG = SessionManager.class.getSimpleName();
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private static final String PREF_NAME = "Housefull";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    public SessionManager(Context context){
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.editor = pref.edit();
    }
    public void setLogin(boolean isLoggeg){
        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggeg);
        // commit writes the value synchronously before setLogin returns.
        editor.commit();
    }
    public boolean isLoggedIn(){
        // Returns false until setLogin has stored a value.
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}
