/*
 * Checks, without requesting anything, whether microphone recording and external storage writing
 * are both granted to the context it was given.
 */
package com.brirorix.ScreenImoRecorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the permissions that recording needs are granted.
 */
public class PermissionChecker {
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Context mContext;

    public PermissionChecker(Context context) {
        mContext = context;
    }

    public boolean isRequiredPermissionGranted() {
        // Returns false at the first denied permission, and true only when every entry in
        // REQUIRED_PERMISSIONS is granted.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
