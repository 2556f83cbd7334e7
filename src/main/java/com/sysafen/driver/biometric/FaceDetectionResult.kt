/*
 * Models the possible results of face detection on an image: one success case holding two bitmaps,
 * a confidence and an eye distance, and three failure cases that carry only a message.
 */
package com.sysafen.driver.biometric

import android.graphics.Bitmap

sealed class FaceDetectionResult {
    data class Success(
        val faceBitmap: Bitmap,
        val fullAlignedBitmap: Bitmap,
        val confidence: Float,
        val eyeDistance: Float
    ) : FaceDetectionResult()

    data class NoFace(val message: String) : FaceDetectionResult()
    data class MultipleFaces(val message: String) : FaceDetectionResult()
    data class LowConfidence(val message: String) : FaceDetectionResult()
}
