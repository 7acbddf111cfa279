// Stand-in for PictureMimeType of PictureSelector v2.2.3 (com.luck.picture.lib.config): names the
// kind of media to pick.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }
}
