package com.sysafen.driver.ui.screens.settings

import com.sysafen.driver.data.remote.DeletionResult

/** UI state for the Settings screen, incl. the delete-account flow. */
data class SettingsUiState(
    val driverName: String = "",
    val appVersion: String = "2.1.4",
    val buildNumber: Int = 40,
    val loggingOut: Boolean = false,
    val deleteStep: DeleteStep = DeleteStep.IDLE,
    val deleteReason: String = "",
    val confirmText: String = "",
    val deletion: DeletionResult? = null,
    val deleteError: String? = null,
    val offlineBlocked: Boolean = false,
    val sessionLost: Boolean = false,
    // Biometric unlock.
    val biometricSupported: Boolean = false,
    val biometricEnrollable: Boolean = false,
    val biometricEnabled: Boolean = false,
    val biometricPreferred: Boolean = false,
    val biometricBusy: Boolean = false,
    val biometricError: String? = null,
    val biometricNotice: String? = null,
) {
    /** The biometric unlock is enabled or preferred. */
    val biometricOn: Boolean get() = biometricEnabled || biometricPreferred
    /** Preferred but not yet enabled. */
    val biometricPending: Boolean get() = biometricPreferred && !biometricEnabled

    /** True only when the trimmed typed confirmation is the exact Arabic word "حذف". */
    val confirmed: Boolean get() = confirmText.trim() == "\u062d\u0630\u0641"
}
