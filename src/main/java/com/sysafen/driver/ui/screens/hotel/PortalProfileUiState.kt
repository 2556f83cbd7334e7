/*
 * Immutable screen state for a portal profile: loading and saving flags, the fetched employee,
 * editable name, phone and email fields, error and notice slots, and biometric and face-enrollment
 * status; the getters below derive editing and biometric conditions from these fields.
 */
package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.data.remote.PortalEmployeeDto

data class PortalProfileUiState(
    val loading: Boolean = true,
    val saving: Boolean = false,
    val employee: PortalEmployeeDto? = null,
    val role: String = "",
    val editing: Boolean = false,
    val name: String = "",
    val phone: String = "",
    val email: String = "",
    val forbidden: Boolean = false,
    val offline: Boolean = false,
    val error: String? = null,
    val noticeRes: Int? = null,
    val sessionExpired: Boolean = false,
    val appVersion: String = "2.1.4",
    val buildNumber: Int = 40,
    val biometricSupported: Boolean = false,
    val biometricEnrollable: Boolean = false,
    val biometricEnabled: Boolean = false,
    val biometricPreferred: Boolean = false,
    val biometricBusy: Boolean = false,
    val biometricError: String? = null,
    val biometricNotice: String? = null,
    val faceEnrolled: Boolean = false,
    val faceEnrolledAt: Long? = null,
    val enrollingFace: Boolean = false,
) {
    val canEdit: Boolean get() = employee != null
    /**
     * Blocks saving while a save is running or when the name is empty or whitespace only; phone
     * and email are not checked.
     */
    val canSave: Boolean get() = !saving && !name.isBlank()
    val biometricOn: Boolean get() = biometricEnabled || biometricPreferred
    /**
     * Preferred but not yet enabled, e.g. preferred=true, enabled=false gives biometricOn=true and
     * biometricPending=true.
     */
    val biometricPending: Boolean get() = biometricPreferred && !biometricEnabled
}
