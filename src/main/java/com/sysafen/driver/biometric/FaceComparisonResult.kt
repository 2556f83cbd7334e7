package com.sysafen.driver.biometric

/** Outcome of comparing a live frame against the enrolled reference face. */
sealed class FaceComparisonResult {
    data class Match(val score: Float, val livePhotoBase64: String) : FaceComparisonResult()
    data class Mismatch(val score: Float, val reason: String) : FaceComparisonResult()
    /**
     * Carries the live photo but no score, since no reference exists to compare against.
     */
    data class NoReferenceEnrolled(val livePhotoBase64: String) : FaceComparisonResult()
    data class DetectionFailed(val reason: String) : FaceComparisonResult()
}
