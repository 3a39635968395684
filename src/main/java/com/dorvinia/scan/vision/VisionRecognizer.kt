package com.dorvinia.scan.vision

import android.content.Context
import android.graphics.Bitmap
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.label.FirebaseVisionImageLabel
import com.google.firebase.ml.vision.label.FirebaseVisionImageLabeler
import com.google.android.gms.tasks.Task
import unnamed.CalorieItem
import com.google.firebase.ml.vision.common.FirebaseVisionImage

/**
 * Labels a photo with the on-device image labeller and hands each label on as a CalorieItem
 * (confidence as ratio). The labeller is opened on first use and again after release.
 */
abstract class VisionRecognizer : VisionProcessor<List<FirebaseVisionImageLabel>>() {
    private var labeler: FirebaseVisionImageLabeler? = null

    /** A photo that can't be read is reported through onVisionError. */
    fun recognize(bitmap: Bitmap, context: Context, path: String) {
        try {
            processBitmap(bitmap, context, path)
        } catch (e: Exception) {
            onVisionError(e)
        }
    }

    @Synchronized
    override fun detectImage(image: FirebaseVisionImage): Task<List<FirebaseVisionImageLabel>> {
        val detector = labeler ?: FirebaseVision.getInstance().onDeviceImageLabeler.also { labeler = it }
        return detector.processImage(image)
    }

    override fun onDetectionSuccess(bitmap: Bitmap, results: List<FirebaseVisionImageLabel>) {
        onResult(bitmap, results.map { CalorieItem(it.text, it.confidence, it.text) })
    }

    override fun onDetectionFailure(e: Exception) {
        onVisionError(e)
    }

    abstract fun onResult(bitmap: Bitmap?, results: List<CalorieItem>)

    abstract fun onVisionError(e: Exception)

    @Synchronized
    open fun release() {
        labeler?.close()
        labeler = null
    }
}
