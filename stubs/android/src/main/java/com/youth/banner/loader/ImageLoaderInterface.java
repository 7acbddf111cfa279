// Stand-in for ImageLoaderInterface of youth banner 1.4.10 (com.youth.banner.loader): makes the
// view of one banner page and loads one image into it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
