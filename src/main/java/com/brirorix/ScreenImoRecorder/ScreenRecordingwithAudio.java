package com.brirorix.ScreenImoRecorder;

import android.media.projection.MediaProjection;

/**
 * The recorder as the floating head opens it: ControlsActivity's whole recording job.
 */
public class ScreenRecordingwithAudio extends ControlsActivity {

    /** Stops and saves the recording when the system ends the capture. */
    public static class MediaProjectionCallback extends MediaProjection.Callback {
        private final ControlsActivity mActivity;

        public MediaProjectionCallback(ControlsActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onStop() {
            mActivity.StopRecording();
        }
    }
}
