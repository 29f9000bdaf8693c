/*
 * Starts the app the way a launcher tap does and checks that its entry activity asks for
 * screen-capture consent. The launch intent comes from the manifest's launcher entry. The activity
 * is built with that intent, and the first activity it starts for a result is compared with the
 * system's consent intent.
 */
package com.brirorix.ScreenImoRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the launcher entry of the manifest, started as a user's tap starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensControlsActivityWhichAsksForScreenCaptureConsent() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so a changed launcher entry fails the next check.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ControlsActivity.class.getName(), launch.getComponent().getClassName());

        ControlsActivity activity = Robolectric.buildActivity(ControlsActivity.class, launch).setup().get();

        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent consent = app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        // filterEquals compares action, data, type, component and categories but not extras.
        assertTrue(asked.filterEquals(consent));
        // Prints what was launched and asked for, as a record in the test output.
        System.out.println("Started " + launch.getComponent().getClassName()
                + " from the launcher; it asked for screen-capture consent: " + asked);
    }
}
