package com.sysafen.driver.config

/**
 * The resolved app-update policy: a hard requirement, a soft nudge, and where the newer build can
 * be had. A sideload [downloadUrl] is only ever set together with its [sha256].
 */
data class UpdatePolicy(
    val updateRequired: Boolean = false,
    val updateAvailable: Boolean = false,
    val latestVersionCode: Int = 0,
    val minSupportedVersionCode: Int = 0,
    /** An https store link, or empty. */
    val playStoreUrl: String = "",
    val downloadUrl: String? = null,
    val sha256: String? = null,
    val sizeBytes: Long = 0L,
    val versionName: String? = null,
    val message: String = "",
    val releaseNotes: String = "",
)
