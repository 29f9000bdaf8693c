package com.brirorix.ScreenImoRecorder.gettersetter;

import android.app.Activity;
import android.os.Bundle;

import com.brirorix.ScreenImoRecorder.ScreenRecorder;

/**
 * Opened by MyNotification's stop button: with DO=stop it quits the recorder passed as myObj.
 */
public class HelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenRecorder recorder = (ScreenRecorder) getIntent().getSerializableExtra("myObj");
        if ("stop".equals(getIntent().getStringExtra("DO")) && recorder != null) {
            recorder.quit();
        }
        finish();
    }
}
