package com.sysafen.driver.data.update

/**
 * Sealed, so adding a state forces every exhaustive when over UpdateStatus to handle it.
 */
sealed interface UpdateStatus {
    data object Idle : UpdateStatus
    data object Checking : UpdateStatus

    data class Available(
        val versionName: String?,
        val versionCode: Int,
        val sizeBytes: Long?,
    ) : UpdateStatus

    /** [percent] is null while progress is unknown. */
    data class Downloading(val percent: Int?) : UpdateStatus
    data object Verifying : UpdateStatus

    /** The verified APK is on disk; only the installer handoff remains. */
    data object ReadyToInstall : UpdateStatus

    /** The install permission is missing; [reasonRes] explains why it is needed. */
    data class NeedsPermission(val reasonRes: Int) : UpdateStatus

    /** An update step failed; [messageRes] is the message to show. */
    data class Failed(val messageRes: Int, val detail: String?) : UpdateStatus

    data object UpToDate : UpdateStatus

    /** Updates are not available through this channel; [reasonRes] explains why. */
    data class Unsupported(val reasonRes: Int) : UpdateStatus
}
