// Stand-in for PictureSelectionModel of PictureSelector v2.2.3 (com.luck.picture.lib): the picker
// request being set up. Theme, counts, mode, preview, camera cell and bottom controls shape the
// picker screen, which this stand-in does not have (see PictureSelector); forResult leaves the
// request pending.
package com.luck.picture.lib;

import android.support.v4.app.Fragment;

public class PictureSelectionModel {

    final Fragment fragment;
    int requestCode;

    PictureSelectionModel(Fragment fragment) {
        this.fragment = fragment;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        return this;
    }

    public void forResult(int requestCode) {
        this.requestCode = requestCode;
        PictureSelector.setPending(this);
    }
}
