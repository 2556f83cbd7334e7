package com.sysafen.driver.data.update

import java.io.File

/**
 * Where an APK update stands — show real progress, never a frozen "Downloading…":
 *
 *   Idle ──download──▶ Downloading(pct) ──▶ Verifying ──▶ Ready(apk)  ─installer─▶ done
 *                                                 │
 *                                                 └──▶ Failed(reason)
 */
sealed interface ApkUpdateState {
    /** Nothing in flight. */
    data object Idle : ApkUpdateState

    /**
     * Download underway. [total] may be -1 if the server didn't advertise a length
     * — drive an indeterminate bar then; never show a fake %.
     */
    data class Downloading(val downloaded: Long, val total: Long) : ApkUpdateState {
        /** Real 0..100 when [total] is known, else 0 (indeterminate). */
        val percent: Int get() = if (total > 0) ((downloaded * 100) / total).toInt().coerceIn(0, 100) else 0
        /**
         * This uses the same total > 0 test as percent, so a total of 0 or -1 both show as
         * indeterminate. For example, 5,000,000 of 20,000,000 bytes gives percent 25, and more
         * bytes than total clamps to 100.
         */
        val determinate: Boolean get() = total > 0
    }

    /** Signature/version checks running against the downloaded APK. */
    data object Verifying : ApkUpdateState

    /** Downloaded + verified — the installer can be opened. */
    data class Ready(val file: File) : ApkUpdateState

    /** Terminal failure. The reason is machine-readable. */
    data class Failed(val reason: ApkUpdateFailure) : ApkUpdateState
}
