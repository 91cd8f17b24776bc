/*
 * The listener is registered only between onResume and onPause, so changes made while the screen
 * is hidden get no stamp. The stamp always goes into the private file named after the package,
 * whichever preferences file the changed key lives in.
 */
package com.quabelor.wallpaper.kanjisnow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Shows the settings and, while shown, stamps "last_pref_update" with the time of every change,
 * which tells GlRenderer to reload them.
 */
public class WallSettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // This is paired with the register in onResume, so repeated resumes never leave the
        // listener registered twice.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key is not checked, so every change gets the same kind of stamp. apply writes to
        // disk in the background. getActivity is not null here because the listener is only
        // registered while the fragment is resumed.
        getActivity().getSharedPreferences("com.quabelor.wallpaper.kanjisnow", Context.MODE_PRIVATE)
                .edit().putLong("last_pref_update", System.currentTimeMillis()).apply();
    }
}
