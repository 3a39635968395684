/*
 * Decodes an image file downscaled by a power-of-two sample size and, when its EXIF orientation is
 * 90, 180 or 270 degrees, returns a rotated copy. loadBitmap runs decodeSampled, which reads
 * bounds before pixels, then readExifRotation and rotateBitmap. rotateBitmap recycles its input
 * whenever it produces a new bitmap, so callers must drop their reference to the original.
 * Out-of-memory during decode or rotation falls back rather than throwing.
 */
package com.dorvinia.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

object BitmapUtils {

    /**
     * Exceptions are swallowed and whatever bmp holds at that point is returned, which may be null
     * or the unrotated decode.
     */
    fun loadBitmap(path: String, maxWidth: Int, maxHeight: Int): Bitmap? {
        var bmp: Bitmap? = null
        try {
            bmp = decodeSampled(path, maxWidth, maxHeight)
            bmp?.let {
                val angle = readExifRotation(path)
                if (angle > 0) {
                    bmp = rotateBitmap(angle, it)
                }
            }
        } catch (e: Exception) {

        }
        return bmp
    }

    fun readExifRotation(path: String): Int {
        return try {
            val exif = ExifInterface(path)
            // A missing tag gives ORIENTATION_NORMAL, and an unreadable file hits the catch; both
            // map to 0, as do flipped and transposed orientations.
            val orientation: Int = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }

    fun rotateBitmap(rotation: Int, bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat())
        val rotatedBitmap = try {
            // If allocating the rotated bitmap throws OutOfMemoryError, the elvis hands back the
            // original bitmap unrotated.
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: OutOfMemoryError) {
            null
        } ?: bitmap
        // Recycle only when a distinct bitmap was produced; recycling the fallback would return an
        // unusable bitmap.
        if (bitmap != rotatedBitmap) {
            bitmap.recycle()
        }
        return rotatedBitmap
    }

    fun decodeSampled(pathName: String, maxWidth: Int, maxHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(pathName, options)
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight)
        options.inJustDecodeBounds = false
        return try {
            BitmapFactory.decodeFile(pathName, options)
        } catch (e: OutOfMemoryError) {
            // The retry uses RGB_565, which takes two bytes per pixel instead of four for
            // ARGB_8888; a second OOM yields null.
            System.gc()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            try {
                BitmapFactory.decodeFile(pathName, options)
            } catch (e: OutOfMemoryError) {
                null
            }
        }
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options,
                                      reqWidth: Int,
                                      reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (reqWidth <= 0 && reqHeight <= 0) {
            return inSampleSize
        }
        // Doubles until the next step would drop a half-dimension below the request. For 4000x3000
        // with 1000x1000 requested, the halves are 2000x1500; at 1 both pass, at 2 1500/2=750
        // fails, so the result is 2 and decoding gives 2000x1500.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
