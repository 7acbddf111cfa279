// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage (not served here):
// an image to share, with its thumbnail. The stand-in ShareAction sends nothing, so neither is kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }

    public void setThumb(UMImage thumb) {
    }
}
