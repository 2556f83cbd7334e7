/*
 * Immutable login form state for driver and employee modes, plus a derived flag gating submission.
 */
package com.sysafen.driver.ui.screens.login

data class LoginUiState(
    val mode: LoginMode = LoginMode.DRIVER,
    val iqama: String = "",
    val phone: String = "",
    val identifier: String = "",
    val password: String = "",
    val loading: Boolean = false,
    val error: String? = null,
    /** Non-null when the portal gate blocked the login. */
    val blockedReason: BlockedReason? = null,
    val success: Boolean = false,
) {
    /**
     * Recomputed per read: driver mode needs 8+ trimmed iqama and 9+ phone characters; no mode
     * submits while loading.
     */
    val canSubmit: Boolean get() = when (mode) {
        LoginMode.DRIVER -> iqama.trim().length >= 8 && phone.trim().length >= 9 && !loading
        LoginMode.EMPLOYEE -> identifier.trim().isNotEmpty() && password.isNotEmpty() && !loading
    }
}
