package com.sysafen.driver.ui.screens.sos

/** حالة شاشة «بلاغ عاجل». */
data class SosUiState(
    val sending: Boolean = false,
    val sent: Boolean = false,
    /** وقت نجاح الإرسال (ms). */
    val sentAt: Long = 0L,
    /** رسالة/وصف اختياري مع البلاغ. */
    val note: String = "",
    val error: String? = null,
    /** فشل الإرسال بسبب انقطاع الشبكة. */
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
    /** آخر إحداثيات جُرِّبت — لإعادة المحاولة بنفسها. */
    val lastLat: Double? = null,
    val lastLng: Double? = null,
    /** الإرسال تم بلا إحداثيات. */
    val sentWithoutLocation: Boolean = false,
) {
    /** فشل الإرسال (خطأ أو انقطاع شبكة) ولم يعد الإرسال جارياً. */
    val failed: Boolean get() = !sending && !sent && (error != null || offline)
}
