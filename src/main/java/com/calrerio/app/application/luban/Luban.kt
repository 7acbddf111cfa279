package com.calrerio.app.application.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * 图片压缩: decodes an image at a reduced size and writes it again as a JPEG in the app's cache
 * directory. It reads and writes files, so call it off the main thread.
 */
class Luban private constructor(private val context: Context) {

    private var mFile: File? = null

    /**
     * The image to compress when get is given no path.
     */
    fun load(file: File): Luban {
        mFile = file
        return this
    }

    /**
     * Compresses the image at path (or the loaded file when path is null) and returns the new
     * file. The longer side is halved until it is at most 1280 px. Null means there is no such
     * file or it is not an image; a failed write throws.
     */
    @Throws(IOException::class)
    fun get(path: String?): File? {
        val source = if (path != null) File(path) else mFile
        if (source == null || !source.isFile) return null

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        decode(source, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null

        var sampleSize = 1
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        val bitmap = decode(source, options) ?: return null

        val dir = File(context.cacheDir, CACHE_DIR)
        if (!dir.isDirectory && !dir.mkdirs()) {
            bitmap.recycle()
            throw IOException("cannot create $dir")
        }
        val target = File(dir, "${System.currentTimeMillis()}.jpg")
        try {
            FileOutputStream(target).use {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it)) {
                    throw IOException("cannot encode ${source.absolutePath}")
                }
            }
        } finally {
            bitmap.recycle()
        }
        return target
    }

    private fun decode(file: File, options: BitmapFactory.Options): Bitmap? =
            FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }

    companion object {
        private const val MAX_SIDE = 1280
        private const val QUALITY = 60
        private const val CACHE_DIR = "luban_disk_cache"

        fun with(context: Context): Luban = Luban(context)
    }
}
