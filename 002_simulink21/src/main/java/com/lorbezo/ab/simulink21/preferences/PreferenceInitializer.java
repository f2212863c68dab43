/*
 * Registers a default for every key in PreferenceConstants in the plugin's preference store, so
 * reading a key the user never set returns these values instead of the store's built-in empty
 * string or false.
 */
package com.lorbezo.ab.simulink21.preferences;

import com.lorbezo.ab.simulink21.internal.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
        // This is the same store PreferencePage binds to; setDefault sets only the fallback and
        // leaves any value the user has already saved untouched.
        IPreferenceStore store = Activator.getPlugin().getPreferenceStore();
        store.setDefault(PreferenceConstants.MODE_PREFERENCE, PreferenceConstants.MODE_DEFAULT);
        store.setDefault(PreferenceConstants.MDL_PREPROC_SCRIPT, PreferenceConstants.MDL_PREPROC_SCRIPT_DEFAULT);
        store.setDefault(PreferenceConstants.RTW_SETUP_SCRIPT, PreferenceConstants.RTW_SETUP_SCRIPT_DEFAULT);
        // The two promotion flags use the boolean overload of setDefault, and both default to
        // false.
        store.setDefault(PreferenceConstants.AUTO_CONST_READ_ONLY_VARS, PreferenceConstants.AUTO_CONST_READ_ONLY_VARS_DEFAULT);
        store.setDefault(PreferenceConstants.AUTO_CONST_COMPLEX_INIT_VARS, PreferenceConstants.AUTO_CONST_COMPLEX_INIT_VARS_DEFAULT);
        store.setDefault(PreferenceConstants.FORCED_EXTERNAL_SYMBOLS, PreferenceConstants.FORCED_EXTERNAL_SYMBOLS_DEFAULT);
    }

    
}
