package com.brirorix.ScreenImoRecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

/**
 * Records the screen of a MediaProjection through a VirtualDisplay into an MPEG-4/H.264 file,
 * with the microphone unless the "audio" preference is true. A size of 0 means none was saved
 * yet: the screen's size (smaller side as width) is used then.
 * Serializable so it can ride in an Intent extra; the copy that comes back stands for the
 * recorder that is running.
 */
public class ScreenRecorder implements Serializable {
    private static final String TAG = "ScreenRecorder";
    /** The recorder whose capture is running in this process; a deserialized copy resolves to it. */
    private static ScreenRecorder sRunning;

    private int mWidth;
    private int mHeight;
    private final int mBitRate;
    private final int mDpi;
    private final String mDstPath;
    private transient MediaProjection mMediaProjection;
    private transient Context mContext;
    private transient MediaRecorder mMediaRecorder;
    private transient VirtualDisplay mVirtualDisplay;

    public ScreenRecorder(int width, int height, int bitrate, int dpi, MediaProjection mediaProjection,
                          String dstPath, Context context) {
        mWidth = width;
        mHeight = height;
        mBitRate = bitrate;
        mDpi = dpi;
        mMediaProjection = mediaProjection;
        mDstPath = dstPath;
        mContext = context;
    }

    public void start() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        int frameRate = preferences.getInt("framerate", 0);
        // AppSettings' audio switch stores true when it is off.
        boolean withoutAudio = preferences.getBoolean("audio", false);
        if (mWidth == 0 || mHeight == 0) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            mWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            mHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        }

        mMediaRecorder = new MediaRecorder();
        if (!withoutAudio) mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mDstPath);
        mMediaRecorder.setVideoSize(mWidth, mHeight);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (!withoutAudio) mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoEncodingBitRate(mBitRate);
        mMediaRecorder.setVideoFrameRate(frameRate == 0 ? 30 : frameRate);
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare failed", e);
            quit();
            return;
        }
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG, mWidth, mHeight, mDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mMediaRecorder.getSurface(), null, null);
        mMediaRecorder.start();
        sRunning = this;
    }

    /** Stops and releases the recorder, the virtual display and the projection; a second call does nothing. */
    public void quit() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop failed", e);
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        if (sRunning == this) sRunning = null;
    }

    private Object readResolve() {
        return sRunning != null && mDstPath.equals(sRunning.mDstPath) ? sRunning : this;
    }
}
