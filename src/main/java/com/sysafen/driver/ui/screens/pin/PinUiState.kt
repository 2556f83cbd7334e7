package com.sysafen.driver.ui.screens.pin

data class PinUiState(
    val mode: PinMode,
    /** 0..4 digits entered so far. */
    val entered: String = "",
    /** Setup only: false while picking, true while confirming. */
    val confirming: Boolean = false,
    val attemptsLeft: Int = MAX_ATTEMPTS,
    val error: String? = null,
    val busy: Boolean = false,
    /** UNLOCK only: a sealed session exists AND the device supports fingerprint unlock. */
    val biometricOffered: Boolean = false,
    /** A fingerprint attempt is in flight. Disables the numpad so a PIN can't be
     *  entered underneath an open biometric prompt. */
    val biometricBusy: Boolean = false,
    /** False when unlocking and no PIN is set. Starts `true`; the VM sets the real
     *  value when it builds its initial state. */
    val pinAvailable: Boolean = true,
    val unlocked: Boolean = false,
    val sessionWiped: Boolean = false,
) {
    /**
     * UNLOCK cases come first because `confirming` is only set in setup. With no PIN the
     * fingerprint title shows, since the numpad refuses digits when `pinAvailable` is false.
     */
    val title: String
        get() = when {
            mode == PinMode.UNLOCK && !pinAvailable -> "افتح التطبيق ببصمتك"
            mode == PinMode.UNLOCK -> "أدخل رمز الدخول"
            confirming -> "أعد إدخال الرمز للتأكيد"
            else -> "اختر رمزاً من ٤ أرقام"
        }
}
