/*
 * Settings screen inflated from R.layout.preferences, plus static helpers that read and write the
 * default SharedPreferences by key. Each getter supplies its own fallback when the key is absent.
 * Both setters only ever store false, so they act as one-way switches.
 */
package belsaria.sender.freesmsmainapp.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import belsaria.sender.freesmsmainapp.R;

public class Preferences extends PreferenceActivity {

	public static final String LANG_STR = "lang";
	public static final String SHOW_INIT_LANG_DIALOG = "showInitLangDialog";
	
	public static final String LANG_DEFAULT = "default";
	private static final String SYNCH_W_DB_STR = "smsSynchDB";
	private static final String USER_SIGNATURE = "prefsSignature";
	private static final String SHOW_BIG_NEW_MESSAGE_BUTTON = "showBigNewMessageButton"; 

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With readAgain false, defaults from the layout are written only the first time, before
		// the screen is built from the same resource.
		PreferenceManager.setDefaultValues(this, R.layout.preferences, false);
		
		addPreferencesFromResource(R.layout.preferences);
	}
	
	// Pref Menu section
	
	public static Boolean getPrefsSmsSynchDB(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SYNCH_W_DB_STR, true);
	}
	
	/**
	 * Always stores false, whatever the current value; nothing here sets it back to true.
	 */
	public static void setPrefsSmsSynchDB(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(SYNCH_W_DB_STR, false);
		// commit writes synchronously and returns a success flag, which is not checked.
		editor.commit();
	}
	
	public static String getPrefsLang(Context context) {
		// Returns LANG_DEFAULT, "default", when no language has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(LANG_STR, LANG_DEFAULT);
	}
	
	public static Boolean getPrefsShowBigNewMessageButton(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_BIG_NEW_MESSAGE_BUTTON, false);
	}
	
	public static String getPrefsSignature(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_SIGNATURE, "");
	}
	
	public static Boolean getShowInitLangDialog(Context context) {
		// Defaults to true, so the initial language dialog is wanted until setShowInitLangDialog
		// stores false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_INIT_LANG_DIALOG, true);
	}
	
	public static void setShowInitLangDialog(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(SHOW_INIT_LANG_DIALOG, false);
		editor.commit();
	}
	
}
