/*
 * Represents a failed API call as an exception holding the HTTP status, the optional server code
 * string and a message, plus constants for known code values.
 */
package com.sysafen.driver.data.remote

/**
 * API error carrying the HTTP status and the server's error [code].
 */
class ApiException(
    val httpStatus: Int,
    val code: String?,
    override val message: String
) : Exception(message) {
    /**
     * Both checks use the HTTP status alone, so the code string does not affect them.
     */
    val isAuthFailure: Boolean get() = httpStatus == 401
    val isForbidden: Boolean get() = httpStatus == 403

    companion object {
        const val CODE_NOT_FOUND = "NOT_FOUND"
        const val CODE_PORTAL_DISABLED = "PORTAL_DISABLED"
        const val CODE_DEVICE_PENDING = "DEVICE_PENDING_APPROVAL"
        const val CODE_EMERGENCY_LOCK = "EMERGENCY_LOCK"
    }
}
