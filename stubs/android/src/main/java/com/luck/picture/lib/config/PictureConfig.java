// Stand-in for PictureConfig of PictureSelector v2.2.3 (com.luck.picture.lib.config): the media
// type, selection mode and request code values the app passes.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int TYPE_IMAGE = 1;

    public static final int SINGLE = 1;

    public static final int CHOOSE_REQUEST = 188;

    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
