/*
 * Robolectric test of stopping a recording from MyNotification. A real MediaProjection is built
 * from HostConsent's granted result, a ScreenRecorder starts on it, and MyNotification posts an
 * ongoing notification with id 2. Clicking the stop button in its inflated remote view starts
 * HelperActivity. The intent goes through a Parcel, so the recorder arrives as a deserialized
 * copy. The projection's recorded stop call shows that the copy reached the running recorder.
 * Cancelling then removes the notification.
 */
package com.brirorix.ScreenImoRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Parcel;

import com.Myscreen.Recorder.R;
import com.brirorix.ScreenImoRecorder.gettersetter.HelperActivity;
import com.brirorix.ScreenImoRecorder.gettersetter.MyNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MyNotification's stop reaches HelperActivity, which stops that recorder. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void stopButtonStopsTheRecorderThroughHelperActivityAndCancelRemovesIt() {
        HostConsent consent = new HostConsent();
        MediaProjection projection = app.getSystemService(MediaProjectionManager.class)
                .getMediaProjection(Activity.RESULT_OK, consent.granted());
        // Registered before start, which creates the virtual display on this projection.
        projection.registerCallback(new MediaProjection.Callback() {}, null);
        ScreenRecorder recorder = new ScreenRecorder(720, 1280, 6000000, 1, projection,
                app.getCacheDir() + "/record.mp4", app);
        recorder.start();

        MyNotification notification = new MyNotification(app, recorder);
        Notification posted = shadowOf(notifications).getNotification(2);
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // apply inflates the remote view, so a click can fire its stop button's pending intent.
        posted.contentView.apply(app, null).findViewById(R.id.stop).performClick();
        Intent stop = shadowOf(app).getNextStartedActivity();
        assertEquals(HelperActivity.class.getName(), stop.getComponent().getClassName());
        // The system hands the intent over in a parcel, so the recorder arrives as a copy.
        Parcel parcel = Parcel.obtain();
        stop.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // Without ScreenRecorder's class loader, the parcelled extras could not rebuild the
        // recorder when HelperActivity reads them.
        delivered.setExtrasClassLoader(ScreenRecorder.class.getClassLoader());
        assertTrue(Robolectric.buildActivity(HelperActivity.class, delivered).setup().get().isFinishing());
        // The copy's projection field is transient and so null. The stop call can only come
        // through readResolve returning the running recorder.
        assertTrue(consent.calls.contains("stop"));

        notification.notificationCancel();
        assertNull(shadowOf(notifications).getNotification(2));
    }
}
