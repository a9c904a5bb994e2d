/*
 * Shrinks an image file in place. It decodes a downsampled copy, rotates it upright from its EXIF
 * orientation and writes it back over the source as JPEG at quality 100. If the rewritten file is
 * still above the byte limit, the whole pass repeats with half the size target.
 */
package net.telnorel.ns.view.settings.profile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import java.io.File
import java.io.IOException

object ImageCompressor {
    /**
     * Byte limit for the rewritten file, 2 MiB.
     */
    private const val MAX_IMAGE_SIZE = 2 * 1024 * 1024

    fun compress(src: File) {
        compressFile(src, 1000)
    }

    private fun compressFile(file: File, sample: Int) {
        val options = BitmapFactory.Options()
        // First decode with inJustDecodeBounds(=true) to check dimensions
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight, which the
        // sample size is then computed from.
        BitmapFactory.decodeFile(file.absolutePath, options)
        options.inSampleSize =
            calculateSampleSize(options, sample)
        options.inJustDecodeBounds = false
        // An IOException from reading the EXIF data is not caught here and reaches the caller of
        // compress.
        val exif = ExifInterface(file.absolutePath)
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        val rotate: Int
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                rotate = 180
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                rotate = 270
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                rotate = 90
            }
            ExifInterface.ORIENTATION_NORMAL -> {
                rotate = 0
            }
            else -> {
                rotate = 0
            }
        }
        // The rotation is applied while copying the decoded bitmap, with filtering on.
        val matrix = Matrix()
        matrix.postRotate(rotate.toFloat())
        var bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
        bitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
        // A write failure is only printed, and the size check below still runs on whatever the
        // file holds.
        try {
            file.outputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // An oversized result is re-decoded from the rewritten file with half the target.
        if (file.length() > MAX_IMAGE_SIZE) {
            // The targets go 1000, 500, 250 and so on until the file fits.
            compressFile(file, sample / 2)
        }
    }

    private fun calculateSampleSize(options: BitmapFactory.Options, reqSize: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Example: a 4000x3000 image with reqSize 1000 gives halves 2000 and 1500. The loop
        // doubles to 2 and stops because 1500/2 is below 1000, so the image decodes at 2000x1500.
        // Images within reqSize on both sides keep 1.
        if (height > reqSize || width > reqSize) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqSize && halfWidth / inSampleSize >= reqSize) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
