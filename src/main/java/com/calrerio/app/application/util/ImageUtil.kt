/*
 * Loads, downsamples and JPEG-compresses bitmaps, and builds image URLs with a width suffix.
 * getBitmap decodes a file whole, while ratio first reads only the image bounds and uses them to
 * pick a sample size. The compress methods lower JPEG quality in steps of 10 until the size in
 * whole kilobytes fits the limit. They then either write those bytes to a file or decode them into
 * a new Bitmap.
 */
package com.calrerio.app.application.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.orhanobut.logger.Logger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException

class ImageUtil {
    companion object {

        val TAKE_PHOTO_NAME = "TEMP.JPG"

        /**
         * Appends the width query, e.g. getUrl("a.jpg", 200) gives "a.jpg?imageView/0/w/200".
         */
        fun getUrl(path: String, size: Int) = "$path?imageView/0/w/$size"

        fun getHttpsUrl(path: String, size: Int) = "http://img.example/$path?imageView/0/w/$size"

        /**
         * 根据路径获取图片.
         */
        fun getBitmap(imgPath: String): Bitmap {
            // Decoding at full resolution in RGB_565 costs width*height*2 bytes, e.g. 24,000,000
            // bytes for a 4000x3000 image.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            options.inPurgeable = true          //同时设置才会有效
            options.inInputShareable = true     //当系统内存不足时可以回收
            options.inSampleSize = 1            //图片缩小的比例，这里表示不进行缩小
            //将该属性设置为Bitmap.Config.RGB_565可以解码为每像素2byte的新位图
            options.inPreferredConfig = Bitmap.Config.RGB_565
            //开始读入图片
            return BitmapFactory.decodeFile(imgPath, options)
        }

        /**
         * 将原图压缩到图片缩略图参数设置的大小
         * @param image 原图
         */
        fun compressAndGenImage(image: Bitmap, outPath: String, maxSize: Int) {
            val os = ByteArrayOutputStream()
            var options = 100

            image.compress(Bitmap.CompressFormat.JPEG, options, os)

            // Compress by size.
            while (os.toByteArray().size / 1024 > maxSize && options > 0) {
                os.reset()
                options -= 10
                image.compress(Bitmap.CompressFormat.JPEG, options, os)
            }

            // close runs even if write throws, and the error still reaches the caller.
            val fos = FileOutputStream(outPath)
            try {
                fos.write(os.toByteArray())
                fos.flush()
            } finally {
                fos.close()
            }
        }

        /**
         * 将原图压缩到所需大小
         */
        fun compressImage(image: Bitmap, desireSize: Int, outPath: String): Bitmap? {

            // A limit of 0 keeps lowering quality until the output is under 1 KB or quality 0 has
            // been tried.
            if (desireSize < 0) {
                return null
            }

            val baos = ByteArrayOutputStream()
            var options = 90
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            // options is lowered after each compress, so the tries go 100, 90 and so on down to 0,
            // and the loop exits with options at -10.
            while (baos.toByteArray().size / 1024 > desireSize && options >= 0) {
                baos.reset()
                image.compress(Bitmap.CompressFormat.JPEG, options, baos)
                options -= 10
            }

            val isBm = ByteArrayInputStream(baos.toByteArray())
            val bitmap = BitmapFactory.decodeStream(isBm, null, null)
            return bitmap

        }

        /**
         * 保存bitmap至sd
         *
         * @param outPath   sd卡路径
         */
        fun storeImage(bitmap: Bitmap?, outPath: String) {
            // Opening the stream creates or truncates the file, so a null bitmap leaves an empty
            // file; only flush and close errors are caught and logged.
            val os = FileOutputStream(outPath)
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, os)
            try {
                os.flush()
                os.close()
            } catch (e: IOException) {
                Logger.e(Log.getStackTraceString(e))
            }

        }

        /**
         * 根据路径和原图的高宽比例获取图片.
         */
        fun ratio(imgPath: String, pixelW: Float, pixelH: Float): Bitmap {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            opts.inPreferredConfig = Bitmap.Config.RGB_565
            // This bounds-only pass fills outWidth and outHeight and decodes no pixels.
            var bitmap = BitmapFactory.decodeFile(imgPath, opts)
            opts.inJustDecodeBounds = false// 此处到这里可以重新开始解析图片了
            val w = opts.outWidth
            val h = opts.outHeight
            var size = 1
            // Example: a 4000x3000 image with pixelW 800 gives size 5; a square image, or one
            // already within the bounds, keeps size 1.
            if (w > h && w > pixelW) {// 如果宽度大的话根据宽度固定大小缩放
                size = (opts.outWidth / pixelW).toInt()
            } else
                if (w < h && h > pixelH) {// 如果高度高的话根据高度固定大小缩放
                    size = (opts.outHeight / pixelH).toInt()
                }
            if (size <= 0)
                size = 1
            opts.inSampleSize = size// 设置缩放比例
            // 重新读入图片
            bitmap = BitmapFactory.decodeFile(imgPath, opts)

            return bitmap
        }
    }
}
