/*
 * Holds the preference store keys and their defaults: each key string is what a value is saved
 * under, and each _DEFAULT constant is registered against that key by PreferenceInitializer, while
 * PreferencePage binds a field editor to the same key.
 */
package com.lorbezo.ab.simulink21.preferences;

public class PreferenceConstants {

	// Mode
	public static final String MODE_PREFERENCE   = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxYYYY";
	/**
	 * These two strings serve as both the radio labels and the stored values in PreferencePage, so
	 * MODE_DEFAULT must equal one of them for a button to be preselected.
	 */
	public static final String EXPLICITE_CONSTANT   = "Explicit";
	public static final String IMPLICIT_CONSTANT   = "Implicit";
	public static final String MODE_DEFAULT   = "Explicit";
	
	// Scripts
	public static final String MDL_PREPROC_SCRIPT   = "MDL_PREPROC_SCRIPT";
	public static final String MDL_PREPROC_SCRIPT_DEFAULT   = "";
	public static final String RTW_SETUP_SCRIPT   = "RTW_SETUP_SCRIPT";
	public static final String RTW_SETUP_SCRIPT_DEFAULT   = "";

	// Variables type promotion
	public static final String AUTO_CONST_READ_ONLY_VARS   = "AUTO_CONST_READ_ONLY_VARS";
	public static final boolean AUTO_CONST_READ_ONLY_VARS_DEFAULT   = false;
	public static final String AUTO_CONST_COMPLEX_INIT_VARS   = "AUTO_CONST_COMPLEX_INIT_VARS";
	public static final boolean AUTO_CONST_COMPLEX_INIT_VARS_DEFAULT   = false;

	// External symbols
	public static final String FORCED_EXTERNAL_SYMBOLS   = "EXTERN_FORCED_SYBOLS";
	public static final String FORCED_EXTERNAL_SYMBOLS_DEFAULT   = "";

	
}
