/*
 * Stand-in for the permission helper that the old certification screen (AuthFirstFragment) calls
 * and that no registry here serves under this name: it asks for the camera and storage
 * permissions that taking or picking a photo needs.
 */
package com.permission.request;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public final class PermissionRequester {

    private PermissionRequester() {
    }

    public static void request(Activity activity) {
        if (activity == null) return;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }
}
