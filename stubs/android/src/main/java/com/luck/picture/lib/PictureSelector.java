// Stand-in for PictureSelector of PictureSelector v2.2.3 (com.luck.picture.lib). The gallery and
// the camera are the device's; there are none here, so forResult opens nothing: it leaves the
// request pending until deliverResult answers it with the paths of the images a user chose
// (none: the pick was cancelled), sent to the fragment's onActivityResult as the picker would.
// obtainMultipleResult reads the chosen images back from that Intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PictureSelector {

    private static PictureSelectionModel pending;

    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(fragment);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(fragment);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (paths != null) {
                for (String path : paths) {
                    result.add(new LocalMedia(path));
                }
            }
        }
        return result;
    }

    static void setPending(PictureSelectionModel request) {
        pending = request;
    }

    /**
     * Answers the pending request as a user choosing these images, or cancelling when there are
     * none. Returns false when no request is pending.
     */
    public static boolean deliverResult(String... paths) {
        PictureSelectionModel request = pending;
        if (request == null) {
            return false;
        }
        pending = null;
        Intent data = new Intent().putStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Arrays.asList(paths)));
        request.fragment.onActivityResult(request.requestCode,
                paths.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        return true;
    }
}
