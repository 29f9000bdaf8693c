/*
 * Settings screen that converts the chosen resolution and audio switch into the "Width", "Height"
 * and "audio" keys that ControlsActivity reads. Each onCreate stops ControlService, loads the
 * settings XML and maps the resolution list value to a portrait width and height pair. It also
 * copies "prefSendReport" into "audio". A listener registered at the end of onCreate recreates the
 * screen when either source key changes, which runs the copy again; onDestroy removes it.
 */
package com.brirorix.ScreenImoRecorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.Myscreen.Recorder.R;

public class MyPreferenceActivity extends PreferenceActivity {
    private static final String PREF_RESOLUTION = "prefSyncResolution";
    private SharedPreferences.Editor editor = null;
    SharedPreferences preferences;
    /**
     * The list preference from the settings XML whose value drives the four size branches.
     */
    ListPreference resolution;
    // Held in a field because SharedPreferences keeps its listeners weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener copyOnChange =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (PREF_RESOLUTION.equals(key) || "prefSendReport".equals(key)) recreate();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ControlService stays stopped while settings are open.
        Intent in = new Intent(MyPreferenceActivity.this, ControlService.class);
        stopService(in);
        addPreferencesFromResource(R.xml.settings);
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        PreferenceManager mgr = getPreferenceManager();
        resolution = (ListPreference) getPreferenceScreen()
                .findPreference(PREF_RESOLUTION);

        String res = resolution.getValue();
        // Labels are landscape, stored swapped: "854x480" becomes Width 480 and Height 854. A
        // value matching none of the four labels leaves the stored pair unchanged.
        if (res.equalsIgnoreCase("854x480")) {
            editor = preferences.edit();
            editor.putInt("Width", 480);
            editor.putInt("Height", 854);
            editor.commit(); // commit changes
        }

        if (res.equalsIgnoreCase("640x360")) {
            editor = preferences.edit();
            editor.putInt("Width", 360);
            editor.putInt("Height", 640);
            editor.commit(); // commit changes
        }
        if (res.equalsIgnoreCase("426x240")) {
            editor = preferences.edit();
            editor.putInt("Width", 240);
            editor.putInt("Height", 426);
            editor.commit(); // commit changes
        }
        if (res.equalsIgnoreCase("1280x720")) {
            editor = preferences.edit();
            editor.putInt("Width", 720);
            editor.putInt("Height", 1280);
            editor.commit(); // commit changes
        }

        // "prefSendReport" drives the audio flag and counts as true when unset. All values are
        // copied in onCreate, which a change on this screen runs again through recreate().
        if (mgr.getSharedPreferences().getBoolean("prefSendReport", true)) {
            editor = preferences.edit();
            editor.putBoolean("audio", true);
            editor.commit(); // commit changes

        }
        else
            {
            editor = preferences.edit();
            editor.putBoolean("audio", false);
            editor.commit(); // commit changes

        }
        // Writing "Width", "Height" or "audio" does not trigger the listener, because it reacts
        // only to the two source keys.
        preferences.registerOnSharedPreferenceChangeListener(copyOnChange);

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so a recreate does not leave two listeners.
        preferences.unregisterOnSharedPreferenceChangeListener(copyOnChange);
        super.onDestroy();
    }

}
