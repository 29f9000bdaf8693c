/*
 * These Robolectric tests drive the settings activity and the preference screen, then check the
 * values they leave in the default shared preferences and in system settings. Helpers click a
 * labelled row to open its dialog and pick a radio button by its visible text. Each test reads
 * back through the same default preferences the activities write to. Robolectric resets the
 * application state between tests, so the tests need no cleanup.
 */
package com.brirorix.ScreenImoRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.Myscreen.Recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens store what the recorder reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Instance fields are created again for each test, so each one reads the fresh application of
     * that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    private static AppSettings openSettings() {
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist before any click.
        return Robolectric.buildActivity(AppSettings.class).setup().get();
    }

    private static Dialog open(AppSettings settings, int label) {
        settings.findViewById(label).performClick();
        // The latest dialog is the one the click just showed, because each click opens one new
        // dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog choose(AppSettings settings, int label, String choice) {
        Dialog dialog = open(settings, label);
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // Matches by the button's visible label, so a label that no button shows clicks
            // nothing and leaves the dialog open.
            if (button.getText().toString().equals(choice)) button.performClick();
        }
        return dialog;
    }

    private static String text(AppSettings settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogsSaveTheChoiceCancelSavesNothingAndReopeningShowsTheSavedValues() {
        AppSettings settings = openSettings();

        Dialog cancelled = open(settings, R.id.resolution);
        cancelled.findViewById(R.id.cancel_btn).performClick();
        assertFalse(cancelled.isShowing());
        // A missing key shows that cancel wrote nothing, which a default value alone could not
        // prove.
        assertFalse(preferences.contains("Width"));

        Dialog resolution = choose(settings, R.id.resolution, "1280x720");
        assertFalse(resolution.isShowing());
        // Picking "1280x720" stores Width 720 and Height 1280, so the smaller number goes to
        // Width.
        assertEquals(720, preferences.getInt("Width", 0));
        assertEquals(1280, preferences.getInt("Height", 0));
        assertEquals("1280x720", text(settings, R.id.resolutiontext));
        choose(settings, R.id.BitRate, "8 Mbps");
        assertEquals(8000000, preferences.getInt("bitrate", 0));
        choose(settings, R.id.FrameRate, "30 FPS");
        assertEquals(30, preferences.getInt("framerate", 0));

        AppSettings reopened = openSettings();
        // A new activity reads its labels back from the saved preferences and shows the resolution
        // with "*", not the "x" of the in-session label.
        assertEquals("1280*720", text(reopened, R.id.resolutiontext));
        assertEquals("8 Mbps", text(reopened, R.id.bit_ratetxt));
        assertEquals("30", text(reopened, R.id.frame_ratetxt));
    }

    @Test
    public void switchesWriteAudioAndShowTouchesAndBackRestartsTheHead() {
        AppSettings settings = openSettings();
        Switch audio = (Switch) settings.findViewById(R.id.audio_switch_btn);
        Switch touches = (Switch) settings.findViewById(R.id.switch_btn);
        // The audio switch starts checked when no audio value has been saved.
        assertTrue(audio.isChecked());

        audio.setChecked(false);
        // The default is the opposite of the expected value, so the check passes only if the key
        // was really written.
        assertTrue(preferences.getBoolean("audio", false));
        audio.setChecked(true);
        assertFalse(preferences.getBoolean("audio", true));
        touches.setChecked(true);
        // -1 as the default tells an unwritten "show_touches" apart from a written 0.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "show_touches", -1));
        touches.setChecked(false);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "show_touches", -1));

        // Back starts ControlService and finishes the activity, and both are checked below.
        settings.onBackPressed();
        assertEquals(ControlService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void touchesSwitchWithoutTheGrantOpensTheGrantScreenAndWritesNothing() {
        // Denies the write-settings app-op before the activity is built, so the switch meets a
        // missing grant.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        AppSettings settings = openSettings();

        ((Switch) settings.findViewById(R.id.switch_btn)).setChecked(true);

        // Still -1, so nothing was written to system settings.
        assertEquals(-1, Settings.System.getInt(app.getContentResolver(), "show_touches", -1));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void preferenceScreenCopiesResolutionAndAudioChoice() {
        // commit() writes at once, so the preference screen finds both values when it is created.
        preferences.edit().putString("prefSyncResolution", "854x480").putBoolean("prefSendReport", false).commit();

        MyPreferenceActivity screen = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();

        // Creating the screen copies "854x480" as Width 480 and Height 854, and turns the
        // unchecked report box into audio false.
        assertEquals(480, preferences.getInt("Width", 0));
        assertEquals(854, preferences.getInt("Height", 0));
        assertFalse(preferences.getBoolean("audio", true));

        ((ListPreference) screen.findPreference("prefSyncResolution")).setValue("640x360");
        ((CheckBoxPreference) screen.findPreference("prefSendReport")).setChecked(true);
        // Runs the work queued on the main looper, so the change listeners have written before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(360, preferences.getInt("Width", 0));
        assertEquals(640, preferences.getInt("Height", 0));
        assertTrue(preferences.getBoolean("audio", false));
    }
}
