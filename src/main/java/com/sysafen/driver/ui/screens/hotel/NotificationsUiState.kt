/*
 * Screen state for notifications: starts loading, with no items and no error.
 */
package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.data.remote.PortalNotificationDto

data class NotificationsUiState(
    val loading: Boolean = true,
    val items: List<PortalNotificationDto> = emptyList(),
    val error: String? = null,
)
