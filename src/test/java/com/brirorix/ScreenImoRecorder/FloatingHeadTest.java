/*
 * Robolectric tests for ControlService's floating head. createHead builds the service by hand and
 * attaches it by reflection, then head fetches the single view that its onCreate added to the
 * window manager. One test drags that view and checks that the window position follows the finger.
 * The other clicks the four children in turn: the first three must start activities as new tasks,
 * and the fourth must stop the service.
 */
package com.brirorix.ScreenImoRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The floating head is added over other apps, dragged, and its buttons reach their screens. */
@RunWith(RobolectricTestRunner.class)
public class FloatingHeadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Creates the service on a context of its own, as the host does, so the layout's onClick names reach it. */
    private ControlService createHead() {
        // Service.attach is reached by reflection with null thread, token and activity manager;
        // only the base context, class name and application carry values.
        ControlService service = new ControlService();
        Context base = app.createConfigurationContext(app.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, service));
        ReflectionHelpers.callInstanceMethod(Service.class, service, "attach",
                ClassParameter.from(Context.class, base),
                ClassParameter.from(ActivityThread.class, null),
                ClassParameter.from(String.class, ControlService.class.getName()),
                ClassParameter.from(IBinder.class, null),
                ClassParameter.from(Application.class, app),
                ClassParameter.from(Object.class, null));
        // onCreate runs after attach because it needs the base context to reach the window
        // manager.
        service.onCreate();
        return service;
    }

    private static LinearLayout head(ControlService service) {
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Exactly one window must have been added; a head added twice fails here.
        assertEquals(1, windows.getViews().size());
        return (LinearLayout) windows.getViews().get(0);
    }

    private String clickAndGetStarted(ControlService service, int button) {
        head(service).getChildAt(button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, so each
        // button's intent must carry it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started.getComponent().getClassName();
    }

    @Test
    public void headIsAddedOverOtherAppsAndFollowsTheFinger() {
        ControlService service = createHead();
        LinearLayout head = head(service);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) head.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
        assertEquals(100, params.y);

        // Down at (50, 300), then move to (80, 360). The expected position is the start plus the
        // finger's offset: x 0 + 30 = 30 and y 100 + 60 = 160.
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 360, 0));

        params = (WindowManager.LayoutParams) head.getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(160, params.y);
    }

    @Test
    public void buttonsOpenRecorderGalleryAndSettingsAndCloseStopsTheHead() {
        ControlService service = createHead();

        // Children 0 to 2 are the recorder, gallery and settings buttons, in that order.
        assertEquals(ScreenRecordingwithAudio.class.getName(), clickAndGetStarted(service, 0));
        assertEquals(Gallery.class.getName(), clickAndGetStarted(service, 1));
        assertEquals(AppSettings.class.getName(), clickAndGetStarted(service, 2));

        assertFalse(shadowOf(service).isStoppedBySelf());
        head(service).getChildAt(3).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The close button stops the service without opening any screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
