/*
 * Shows a small draggable overlay, inflated from the control layout, above other apps through
 * WindowManager, and loads an interstitial ad. onCreate adds the view and attaches the drag
 * handler. onTouch moves the view by updating the shared params, and onDestroy removes it. Public
 * View handlers open the recorder, gallery or settings screens, or stop the service.
 */
package com.brirorix.ScreenImoRecorder;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Myscreen.Recorder.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ControlService extends Service implements View.OnClickListener, View.OnTouchListener{


    private WindowManager windowManager;
    WindowManager.LayoutParams params;
    private LinearLayout chatHead;
    Button click;

    SharedPreferences preferences;

    private SharedPreferences.Editor editor = null;

    InterstitialAd mInterstitialAd;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service is only used by being started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        setTheme(R.style.AppTheme);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);


        chatHead = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.control, null);


        // A wrap-content overlay window: FLAG_NOT_FOCUSABLE keeps key input with the app beneath,
        // and the translucent format allows transparent pixels.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // With top-left gravity, x and y are offsets from the screen's top-left corner, so the
        // head starts 100 pixels down.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;
        // If adding throws, the error is dropped and no touch listener is set, so the head never
        // shows or moves.
        try {
            windowManager.addView(chatHead, params);
            chatHead.setOnTouchListener(this);

        } catch (Exception e) {

        }


        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.myinterstitial));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);



    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            stopSelf();

            // Removes only a view that exists, and the catch also covers one that was never added.
            if (chatHead != null) windowManager.removeView(chatHead);

        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View view) {

    }





    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
     */
    public void ClickMe(View v) {
        Intent dialogIntent = new Intent(this, ScreenRecordingwithAudio.class);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }


    public void viewGallery(View v) {
        Intent dialogIntent = new Intent(this, Gallery.class);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }



    /**
     * stopSelf leads to onDestroy, which removes the overlay; the ad shows only if it finished
     * loading.
     */
    public void CloseMe(View v) {

        stopSelf();
        showInterstitial();
    }

    public void gotoSettings(View v) {

        Intent dialogIntent = new Intent(this, AppSettings.class);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }




    /**
     * Window and finger positions captured at ACTION_DOWN, from which each move is measured.
     */
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                initialX = params.x;
                initialY = params.y;

                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:

                return true;
            case MotionEvent.ACTION_MOVE:

                // New position is the start plus the finger's movement. With the window at
                // (0,100), a touch down at (50,300) and a move to (80,260), the position becomes
                // (30,60).
                params.x = initialX + (int) (event.getRawX() - initialTouchX);
                params.y = initialY + (int) (event.getRawY() - initialTouchY);

                windowManager.updateViewLayout(chatHead, params);

                return true;
        }
        return false;
    }


    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }



}
