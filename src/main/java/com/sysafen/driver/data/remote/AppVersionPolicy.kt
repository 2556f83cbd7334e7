package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * سياسة الإصدار:
 *  - minSupportedVersionCode: الحد الأدنى المقبول للتطبيق
 *  - latestVersionCode: أحدث إصدار
 *  - updateRequired: هل التحديث إجباري
 *  - updateAvailable: هل في تحديث متاح
 *  - playStoreUrl: رابط الـ Play Store
 *  - message: نص الرسالة
 */
data class AppVersionPolicy(
    @SerializedName("latestVersionCode")        val latestVersionCode: Int = 0,
    @SerializedName("minSupportedVersionCode")  val minSupportedVersionCode: Int = 0,
    @SerializedName("updateRequired")           val updateRequired: Boolean = false,
    @SerializedName("updateAvailable")          val updateAvailable: Boolean = false,
    @SerializedName("playStoreUrl")             val playStoreUrl: String = "https://play.google.com/store/apps/details?id=com.sysafen.driver",
    @SerializedName("message")                  val message: String = "",
    // ── self-hosted OTA ────────────────────────────────────────────
    //   - versionName:   اسم الإصدار (للعرض)
    //   - releaseNotes:  ما الجديد في هذا الإصدار
    //   - downloadUrl:   رابط APK
    //   - sizeBytes:     حجم الـ APK
    //   - sha256:        بصمة SHA-256 للـ APK (64 خانة hex)
    @SerializedName("versionName")              val versionName: String? = null,
    @SerializedName("releaseNotes")             val releaseNotes: String? = null,
    @SerializedName("downloadUrl")              val downloadUrl: String? = null,
    @SerializedName("sizeBytes")                val sizeBytes: Long = 0L,
    @SerializedName("sha256")                   val sha256: String? = null
) {
    /** true لما في رابط تحميل و sha256 صالح (self-hosted OTA). */
    val selfHostedUpdate: Boolean
        get() = !downloadUrl.isNullOrBlank() && sha256 != null &&
                sha256.matches(Regex("^[a-fA-F0-9]{64}$"))
}
