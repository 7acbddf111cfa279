// Stand-in for RoundedCornersTransformation of glide-transformations (jp.wasabeef.glide.transformations)
// for Glide 4.8.0: rounds a bitmap's corners with Glide's own TransformationUtils.roundedCorners,
// drawn inset by the margin on every side.
package jp.wasabeef.glide.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Rounds the corners with Glide's helper, then shrinks the result into a rectangle inset by
 * margin. The library paints the unscaled image through a shader into the inset rounded rectangle,
 * so its margin crops the image rather than shrinking it.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private static final String ID = "jp.wasabeef.glide.transformations.RoundedCornersTransformation";

    private final int radius;
    private final int margin;

    public RoundedCornersTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap rounded = TransformationUtils.roundedCorners(pool, toTransform, radius);
        if (margin == 0) {
            return rounded;
        }
        int width = rounded.getWidth();
        int height = rounded.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.TRANSPARENT);
        new Canvas(result).drawBitmap(rounded, null,
                new Rect(margin, margin, width - margin, height - margin), new Paint(Paint.FILTER_BITMAP_FLAG));
        if (rounded != toTransform) {
            pool.put(rounded);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius + margin).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + margin * 10;
    }
}
