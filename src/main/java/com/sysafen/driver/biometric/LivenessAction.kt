/*
 * Defines the liveness challenges. Each entry pairs a lookup code with Arabic and English
 * instruction text and an emoji hint, and fromCode maps a code string back to its entry.
 */
package com.sysafen.driver.biometric

/**
 * Enum of supported liveness challenges.
 */
enum class LivenessAction(
    val code: String,
    val labelAr: String,
    val labelEn: String,
    val iconHint: String
) {
    BLINK("blink", "ارمش بعينيك مرتين بوضوح", "Blink your eyes twice", "👀"),
    TURN_LEFT("turn_left", "أمل رأسك قليلاً نحو اليسار", "Turn your head slightly left", "⬅️"),
    TURN_RIGHT("turn_right", "أمل رأسك قليلاً نحو اليمين", "Turn your head slightly right", "➡️"),
    NOD("nod", "حرّك رأسك للأعلى والأسفل (إيماءة)", "Nod your head up and down", "↕️"),
    SMILE("smile", "ابتسم للكاميرا", "Smile at the camera", "😊");

    companion object {
        // Case-insensitive lookup; unknown codes fall back to BLINK.
        fun fromCode(code: String): LivenessAction {
            // Because every code is lowercase, an input of "TURN_LEFT" still matches TURN_LEFT,
            // and the fallback means the result is never null.
            return entries.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: BLINK
        }
    }
}
