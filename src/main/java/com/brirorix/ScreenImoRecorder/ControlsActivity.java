/*
 * Records the device screen to an MP4 file under the "VideoCallFiles" folder and saves a database
 * row for each finished recording. onCreate stops ControlService, loads size and bitrate from the
 * default shared preferences, opens the database and asks the user for screen-capture consent.
 * onActivityResult turns the consent into a MediaProjection, starts a ScreenRecorder and shows a
 * notification whose stop button broadcasts "Download_Cancelled". Recording ends through that
 * receiver or through StopRecording, which update calls. Both quit the recorder and, two seconds
 * later, store duration, size and thumbnail and start ControlService again. The "RecordingStop"
 * preference reads "true" while a recording runs and "false" after it stops.
 */
package com.brirorix.ScreenImoRecorder;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.Myscreen.Recorder.R;
import com.brirorix.ScreenImoRecorder.database.RecordingDatabase;
import com.brirorix.ScreenImoRecorder.gettersetter.RecordingGetterSetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class ControlsActivity extends Activity implements Observer {
    private static final String DEBUG_TAG = "GestureFunActivity";
    /**
     * Request code sent with the screen-capture intent in onCreate.
     */
    private final static int REQUEST_CODE = 1;
    /**
     * Reused for every preference write; each write gets a fresh editor and commits at once.
     */
    private SharedPreferences.Editor editor = null;
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Non-null only between start in onActivityResult and a stop; both stop paths check it and
     * then clear it, so a second stop does nothing.
     */
    private ScreenRecorder mRecorder;
    private PermissionChecker mPermissionChecker;
    private WindowManager mWindowManager;
    private GestureDetector gestures;
    private SharedPreferences preferences;
    // Animation motion
    private Matrix animateStart;
    private Interpolator animateInterpolator;
    private long startTime;
    private long endTime;
    private float totalAnimDx;
    private float totalAnimDy;
    /**
     * Read from preferences in portrait order; 0 when the settings screen has never been opened.
     */
    int width = 0;
    int height = 0;
    float dX;
    float dY;
    int bitrate = 6000000;
    String method = "";
    /**
     * File name only, relative to directory_path; set when recording starts and reused by the stop
     * paths to find the file.
     */
    String path = "";
    private FrameLayout mFrameLayout;
    /**
     * Wall-clock milliseconds taken at start and at stop; their difference gives the stored
     * duration.
     */
    long start_time;
    long end_time;
    /**
     * Ends with a slash so that appending path gives the full file name.
     */
    String directory_path = Environment.getExternalStorageDirectory() + "/VideoCallFiles/";

    ImageView click_icon, close_icon, settings_icon, gallery_icon;
    LinearLayout ml;
    CardView mycard;
    NotificationManager notificationManager;
    ScreenRecordingwithAudio.MediaProjectionCallback projectionCallback;
    /**
     * Non-null only after createNotification has run and registered the receiver, which onDestroy
     * relies on.
     */
    RemoteViews remoteview;

    /**
     * Opened in onCreate and closed in onDestroy.
     */
    RecordingDatabase db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);


                // ControlService stays stopped while this screen owns the capture; each stop path
                // starts it again after the row is saved.
                Intent in = new Intent(ControlsActivity.this, ControlService.class);
                stopService(in);


        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // MyPreferenceActivity stores these in portrait order (Width is the smaller side). They
        // stay 0 until that screen has been opened once, and the recorder then uses the screen's
        // size. The bitrate keeps its 6000000 default until one is saved.
        width = preferences.getInt("Width", 0);
        height = preferences.getInt("Height", 0);
        bitrate = preferences.getInt("bitrate", bitrate);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        mPermissionChecker = new PermissionChecker(this);

        BroadcastObserver broadcastObserver = new BroadcastObserver();
        // Makes this activity an Observer, so a notification from the observed object reaches
        // update and stops the recording.
        broadcastObserver.addObserver(this);

        db = new RecordingDatabase(getApplicationContext());
        db.open();


        // On a new instance mRecorder is still null, so the consent intent is always launched; its
        // result arrives in onActivityResult.
        if (mRecorder != null) {
            mRecorder.quit();
            mRecorder = null;
        } else {
            Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, REQUEST_CODE);
        }

    }

    /**
     * Builds and posts notification id 0 from a custom layout whose "stop" view sends the
     * "Download_Cancelled" broadcast, and registers the receiver for that action.
     */
    public Notification createNotification(Context context) {
        Intent closeButton = new Intent("Download_Cancelled");
        closeButton.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(this, 0, closeButton, 0);
        remoteview = new RemoteViews(context.getPackageName(), R.layout.notificationlayout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Download_Cancelled");

        android.app.Notification myNotification = new Notification.Builder(this)
                .setContentTitle(getText(R.string.notificationTitle))
                .setContentText(getText(R.string.notificationText))
                .setSmallIcon(R.mipmap.imo_icon_new)
                .setContent(remoteview)
                .setAutoCancel(true)
                .build();
        notificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        remoteview.setOnClickPendingIntent(R.id.stop, pendingSwitchIntent);
        // The receiver is registered on this activity, so it only works while the activity exists;
        // onDestroy unregisters it.
        registerReceiver(reciever, intentFilter);
        // Id 0 is the same id the receiver cancels when the stop button is pressed.
        notificationManager.notify(0, myNotification);
        return myNotification;
    }

    /**
     * Handles the notification's stop button: stops the recorder, removes the notification, saves
     * the row and finishes this activity.
     */
    BroadcastReceiver reciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("Download_Cancelled")) {
                // The null check makes a repeated tap after stopping do nothing.
                if (mRecorder != null) {

                    editor = preferences.edit();
                    editor.putString("RecordingStop", "false");
                    editor.commit(); // commit changes

                    Toast.makeText(getApplicationContext(), "Recording Stopped", Toast.LENGTH_LONG).show();

                    notificationManager.cancel(0);

                    mRecorder.quit();
                    mRecorder = null;
                    end_time = System.currentTimeMillis();
                    Handler handler = new Handler();
                    // The file's length and thumbnail are read 2000 ms after quit rather than at
                    // once.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Integer seconds, rounded down: start 1000 and end 66500 give 65,
                            // stored as "65 Sec".
                            long duration = (end_time - start_time) / 1000;
                            File f = new File(directory_path + path);
                            // Integer division rounds down: a 5,500,000-byte file gives 5, and
                            // anything under 1 MiB gives "0MB".
                            long rec_size_mb = f.length() / (1024 * 1024);
                            // If no thumbnail can be made, getBytes returns null and the row gets
                            // no image.
                            Bitmap BitmapImage = createThumbnailFromPath(directory_path + path, MediaStore.Images.Thumbnails.MICRO_KIND);
                            byte[] Image = getBytes(BitmapImage);

                            RecordingGetterSetter recordingdata = new RecordingGetterSetter();
                            recordingdata.setImage(Image);
                            recordingdata.setRecording_file_name(path);
                            // With no saved size this stores "0x0" even though the recorder used
                            // the screen size.
                            recordingdata.setDimension((width + "x" + height));
                            recordingdata.setDuration(duration + " Sec");
                            recordingdata.setRec_size(rec_size_mb + "MB");
                            db.InsertRecordingData(recordingdata);

                            Intent in = new Intent(ControlsActivity.this, ControlService.class);
                            startService(in);
                            ControlsActivity.this.finish();
                        }
                    }, 2000);


                }
            }
        }
    };

    /**
     * Same stop sequence as the notification receiver, except it keeps the notification and the
     * activity and also stores the date.
     */
    public void StopRecording() {
        if (mRecorder != null) {

            editor = preferences.edit();
            editor.putString("RecordingStop", "false");
            editor.commit(); // commit changes

            Toast.makeText(getApplicationContext(), "Recording Stopped", Toast.LENGTH_LONG).show();

            mRecorder.quit();
            mRecorder = null;
            end_time = System.currentTimeMillis();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                long duration = (end_time - start_time) / 1000;
                File f = new File(directory_path + path);
                long rec_size_mb = f.length() / (1024 * 1024);
                Bitmap BitmapImage = createThumbnailFromPath(directory_path + path, MediaStore.Images.Thumbnails.MICRO_KIND);
                byte[] Image = getBytes(BitmapImage);

                // Day-month-year with dashes; the receiver path stores no date.
                String date = String.valueOf(android.text.format.DateFormat.format("dd-MM-yyyy", new java.util.Date()));

                RecordingGetterSetter recordingdata = new RecordingGetterSetter();
                recordingdata.setImage(Image);
                recordingdata.setDate(date.replace("/",""));
                recordingdata.setRecording_file_name(path);
                recordingdata.setDimension((width + "x" + height));
                recordingdata.setDuration(duration + " Sec");
                recordingdata.setRec_size(rec_size_mb + "MB");
                db.InsertRecordingData(recordingdata);

                Intent in = new Intent(ControlsActivity.this, ControlService.class);
                startService(in);
            }
        }, 2000);

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        startActivity(i);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // remoteview is set only where the receiver is registered.
        if (remoteview != null) unregisterReceiver(reciever);
        db.close();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing permission only shows a toast; the method then goes on to the projection.
        if (requestCode == 2121) {
            if (!mPermissionChecker.isRequiredPermissionGranted()) {
                Toast.makeText(getApplicationContext(), "Required permission is not granted. Please restart the app and grant required permission.", Toast.LENGTH_LONG).show();

            }
        }
        // getMediaProjection returns null when the user declined, so nothing is recorded in that
        // case.
        final MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            Log.e("@@", "media projection is null");
            return;
        }

        File file_path = new File(Environment.getExternalStorageDirectory().getPath(), "VideoCallFiles");
        if (!file_path.isDirectory()) {
            // mkdir makes one level only; the external storage root must already exist.
            file_path.mkdir();
        }
        // For Width 720 and Height 1280 this gives "record-720x1280-" followed by the current
        // milliseconds and ".mp4".
        path = "record-" + width + "x" + height + '-' + System.currentTimeMillis() + (".mp4");
        start_time = System.currentTimeMillis();

        File file = new File(directory_path, path);
        // Android refuses to capture until a callback is registered on the projection.
        projectionCallback = new ScreenRecordingwithAudio.MediaProjectionCallback(this);
        mediaProjection.registerCallback(projectionCallback, null);
        // Width, height and bitrate come from preferences; a size of 0 leaves the choice to the
        // recorder.
        mRecorder = new ScreenRecorder(width, height, bitrate, 1, mediaProjection, file.getAbsolutePath(), getApplicationContext());
        mRecorder.start();

        editor = preferences.edit();
        // Marks the recording as running until a stop path writes "false".
        editor.putString("RecordingStop", "true");
        editor.commit(); // commit changes
        createNotification(ControlsActivity.this);

        Toast.makeText(this, "Recoding is running...", Toast.LENGTH_SHORT).show();
        // Sends the whole task to the background so other apps can be used while recording goes
        // on.
        moveTaskToBack(true);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_controls, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public Bitmap createThumbnailFromPath(String filePath, int type) {
        // ThumbnailUtils returns null when the video cannot be decoded; MICRO_KIND asks for a
        // small square thumbnail.
        return ThumbnailUtils.createVideoThumbnail(filePath, type);
    }


    // convert from bitmap to byte array; no bitmap (a video that could not be decoded) gives no bytes
    public static byte[] getBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The Observable and data arguments are ignored; every notification triggers a stop.
        this.StopRecording();

    }
}
