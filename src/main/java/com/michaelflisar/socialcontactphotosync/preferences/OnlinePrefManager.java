/*
 * Singleton giving string get/set access to the private Online_Prefs SharedPreferences file.
 */
package com.michaelflisar.socialcontactphotosync.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.michaelflisar.socialcontactphotosync.app.MainApp;

public class OnlinePrefManager {

	private static final String SHARED_PREF = "Online_Prefs";
	private SharedPreferences mSharedPref;

    public static OnlinePrefManager get() {
        return Holder.INSTANCE;
    }

    /**
     * MainApp.get() must already return a context when get() is first called.
     */
    protected OnlinePrefManager() {
        mSharedPref = MainApp.get().getSharedPreferences(OnlinePrefManager.SHARED_PREF, Context.MODE_PRIVATE);
    }

	public String getSharedPref(String key) {
		// Missing keys read as an empty string, indistinguishable from a stored empty value.
		return mSharedPref.getString(key, "");
	}

	public void setSharedPref(String key, String value) {
		Editor editor = mSharedPref.edit();
		editor.putString(key, value);
		// commit writes synchronously, blocking the caller until the write finishes.
		editor.commit();
	}

    /**
     * Holder is initialised only on the first get(). JVM class initialisation creates INSTANCE
     * exactly once, even across threads.
     */
    private static class Holder {
        static final OnlinePrefManager INSTANCE = new OnlinePrefManager();
    }
}
