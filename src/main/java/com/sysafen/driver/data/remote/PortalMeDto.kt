/*
 * Gson-mapped profile of the signed-in portal caller: role, permissions, scope, an optional
 * employee or driver identity, features and notifications. Its one derived value, unreadCount,
 * merges the explicit unread total and the notification list into a single number for callers.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Worked case for unreadCount: with unreadNotifications absent and two of three notifications
 * lacking readAt, it returns 2. With both absent it returns 0. An explicit 0 from the server wins
 * even if the list holds unread items.
 */
data class PortalMeDto(
    @SerializedName("subject") val subject: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("portal") val portal: String? = null,
    @SerializedName("permissions") val permissions: List<String>? = null,
    @SerializedName("scope") val scope: PortalScopeDto? = null,
    @SerializedName("employee") val employee: PortalEmployeeDto? = null,
    @SerializedName("driver") val driver: DriverIdentity? = null,
    @SerializedName("unreadNotifications") val unreadNotifications: Int? = null,
    @SerializedName("serverTime") val serverTime: Long? = null,
    @SerializedName("features") val features: List<String>? = null,
    @SerializedName("notifications") val notifications: List<PortalNotificationDto>? = null,
) {
    /** The unread count, preferring [unreadNotifications] but falling back to the
     *  unread subset of [notifications] when only that is present. */
    val unreadCount: Int
        get() = unreadNotifications
            ?: notifications?.count { it.readAt == null }
            ?: 0
}
