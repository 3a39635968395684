/*
 * Runs an asynchronous vision detection on an image file and routes the outcome to subclass
 * callbacks. processBitmap loads the image from the file path, detectImage starts the subclass's
 * detector, and the resulting task delivers either the results or the exception. The bitmap given
 * by the caller is not analysed; it is only handed to onDetectionSuccess along with the results.
 */
package com.dorvinia.scan.vision

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

import com.google.firebase.ml.vision.common.FirebaseVisionImage

abstract class VisionProcessor<T> {
    open fun processBitmap(bitmap: Bitmap, context: Context, path: String) {
        // Detection uses the file at path, so it must hold the same picture as bitmap; an
        // unreadable file makes fromFilePath throw to the caller.
        val image = FirebaseVisionImage.fromFilePath(context, Uri.fromFile(java.io.File(path)))
        processImage(bitmap, image)
    }

    open fun reset() {
        // Deliberately empty to support optional override
    }

    private fun processImage(bitmap: Bitmap, image: FirebaseVisionImage) {
        // Returns at once; the listeners fire later when the task completes.
        detectImage(image)
                .addOnSuccessListener(object : OnSuccessListener<T> {
                    override fun onSuccess(results: T) {
                        onDetectionSuccess(bitmap, results)
                    }
                })
                .addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        onDetectionFailure(e)
                    }
                })

    }

    protected abstract fun onDetectionSuccess(bitmap: Bitmap, results: T)

    protected abstract fun onDetectionFailure(e: Exception)

    /**
     * Implementations start detection on the image and return the pending task.
     */
    protected abstract fun detectImage(image: FirebaseVisionImage): Task<T>
}
