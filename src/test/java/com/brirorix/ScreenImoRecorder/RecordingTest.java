/*
 * Robolectric tests that drive ControlsActivity and ScreenRecordingwithAudio through consent,
 * recording and saving. answerConsent answers the activity's screen-capture request. recording
 * also saves settings and registers decoder metadata for the file being written.
 * rowsAfterTwoSeconds lets delayed work run before reading RecordingDatabase. The tests check the
 * MediaRecorder settings, the RecordingStop preference and the notifications. They also check that
 * each of three stop paths leaves one saved row: the Download_Cancelled broadcast,
 * BroadcastObserver and the system ending the capture.
 */
package com.brirorix.ScreenImoRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brirorix.ScreenImoRecorder.database.RecordingDatabase;
import com.brirorix.ScreenImoRecorder.gettersetter.RecordingGetterSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** Consent, recording with the saved settings, and the three ways a recording stops and is saved. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final HostConsent consent = new HostConsent();

    private <T extends ControlsActivity> T answerConsent(Class<T> type, int resultCode, Intent result) {
        // setup runs the activity's creation, which must start the consent request for a result.
        // The test then feeds the given code and data back as if the user had answered.
        T activity = Robolectric.buildActivity(type).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, resultCode, result);
        return activity;
    }

    private <T extends ControlsActivity> T recording(Class<T> type) {
        // Written and committed before the activity is built, since they are read when recording
        // starts.
        preferences.edit().putInt("Width", 720).putInt("Height", 1280).putInt("bitrate", 8000000)
                .putInt("framerate", 24).commit();
        T activity = answerConsent(type, Activity.RESULT_OK, consent.granted());
        // The host's decoder, for the thumbnail of the file being recorded.
        String file = activity.directory_path + activity.path;
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(file, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        return activity;
    }

    private static ShadowMediaRecorder mediaRecorder(ControlsActivity activity) {
        // Reads private fields by name, mRecorder in the activity and mMediaRecorder in the
        // ScreenRecorder; renaming either breaks these tests.
        Object recorder = ReflectionHelpers.getField(activity, "mRecorder");
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mMediaRecorder"));
    }

    private List<RecordingGetterSetter> rowsAfterTwoSeconds() {
        // Advances the main looper two seconds so delayed stop and save work runs before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecordingDatabase db = new RecordingDatabase(app);
        db.open();
        return db.getRecordingData();
    }

    /**
     * The row saved for activity.path must carry the saved 720x1280 size, a duration in whole
     * seconds, the size text 0MB and a thumbnail.
     */
    private static void assertSavedRow(ControlsActivity activity, List<RecordingGetterSetter> rows) {
        assertEquals(1, rows.size());
        RecordingGetterSetter row = rows.get(0);
        assertEquals(activity.path, row.getRecording_file_name());
        assertEquals("720x1280", row.getDimension());
        assertTrue(row.getDuration().matches("\\d+ Sec"));
        assertEquals("0MB", row.getRec_size());
        assertNotNull(row.getImage());
    }

    @Test
    public void refusedConsentRecordsNothing() {
        ControlsActivity activity = answerConsent(ControlsActivity.class, Activity.RESULT_CANCELED, null);

        // Refused consent leaves no recorder, no RecordingStop value, no notification and, after
        // two seconds, no row.
        assertNull(ReflectionHelpers.getField(activity, "mRecorder"));
        assertNull(preferences.getString("RecordingStop", null));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(rowsAfterTwoSeconds().isEmpty());
    }

    @Test
    public void consentStartsRecordingWithTheSavedSettings() {
        ControlsActivity activity = recording(ControlsActivity.class);

        ShadowMediaRecorder recorder = mediaRecorder(activity);
        // The output file is named from the saved width and height plus a number, under
        // VideoCallFiles.
        assertTrue(recorder.getOutputPath().matches(".*/VideoCallFiles/record-720x1280-\\d+\\.mp4"));
        assertEquals(720, recorder.getVideoWidth());
        assertEquals(1280, recorder.getVideoHeight());
        assertEquals(24, recorder.getVideoFrameRate());
        assertEquals(8000000, recorder.getVideoEncodingBitRate());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // RecordingStop holds "true" while recording and "false" once stopped.
        assertEquals("true", preferences.getString("RecordingStop", null));
        assertNotNull(shadowOf(notifications).getNotification(0));
        // After starting, the activity moves its task to the back.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void nothingSavedRecordsTheScreenSizeAtDefaultsAndAudioOffLeavesTheMicrophone() {
        // Only the audio flag is saved, and true means the microphone is off. Width and height
        // read 0, so ScreenRecorder takes the screen's shorter side as width and the longer as
        // height. Frame rate 0 becomes 30, and the bitrate falls back to 6,000,000.
        preferences.edit().putBoolean("audio", true).commit();
        ControlsActivity activity = answerConsent(ControlsActivity.class, Activity.RESULT_OK, consent.granted());

        ShadowMediaRecorder recorder = mediaRecorder(activity);
        int shortSide = Math.min(app.getResources().getDisplayMetrics().widthPixels,
                app.getResources().getDisplayMetrics().heightPixels);
        assertEquals(shortSide, recorder.getVideoWidth());
        assertTrue(recorder.getVideoHeight() >= shortSide);
        assertEquals(6000000, recorder.getVideoEncodingBitRate());
        assertEquals(30, recorder.getVideoFrameRate());
        assertNotEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
    }

    @Test
    public void notificationStopSavesTheRecordingAndReturnsToTheHead() {
        ControlsActivity activity = recording(ControlsActivity.class);
        ShadowMediaRecorder recorder = mediaRecorder(activity);

        // The notification's stop path: the activity reacts to this broadcast action.
        app.sendBroadcast(new Intent("Download_Cancelled"));

        assertSavedRow(activity, rowsAfterTwoSeconds());
        // The media recorder is released, and the projection's stop reached HostConsent.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(consent.calls.contains("stop"));
        assertEquals("false", preferences.getString("RecordingStop", null));
        assertNull(shadowOf(notifications).getNotification(0));
        // After saving, the floating head's ControlService is started again and the activity
        // finishes.
        assertEquals(ControlService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFileWithNoThumbnailIsStillSaved() {
        // Built without recording(), so no metadata is registered for the file and no thumbnail
        // can be taken; the row is saved with a null image.
        ControlsActivity activity = answerConsent(ControlsActivity.class, Activity.RESULT_OK, consent.granted());

        app.sendBroadcast(new Intent("Download_Cancelled"));

        List<RecordingGetterSetter> rows = rowsAfterTwoSeconds();
        assertEquals(1, rows.size());
        assertNull(rows.get(0).getImage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void observerStopSavesTheRecordingWithTodaysDate() {
        ControlsActivity activity = recording(ControlsActivity.class);
        BroadcastObserver observer = new BroadcastObserver();
        // The activity is registered as an observer, so triggerObservers reaches it directly.
        observer.addObserver(activity);

        observer.triggerObservers();

        List<RecordingGetterSetter> rows = rowsAfterTwoSeconds();
        assertSavedRow(activity, rows);
        // The saved date is today's, formatted day-month-year with dashes.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), rows.get(0).getDate());
        assertEquals(ControlService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void captureEndedBySystemSavesTheRecordingFromTheHeadsRecorder() throws Exception {
        ScreenRecordingwithAudio activity = recording(ScreenRecordingwithAudio.class);

        // The system ends the capture. ScreenRecordingwithAudio's MediaProjectionCallback then
        // calls StopRecording, which saves the row.
        consent.systemStops();

        List<RecordingGetterSetter> rows = rowsAfterTwoSeconds();
        assertSavedRow(activity, rows);
        assertNotNull(rows.get(0).getDate());
    }
}
