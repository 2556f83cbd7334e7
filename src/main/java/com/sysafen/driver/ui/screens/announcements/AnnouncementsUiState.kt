/*
 * Holds the announcements screen state; failed is true when either error form is set.
 */
package com.sysafen.driver.ui.screens.announcements

import androidx.annotation.StringRes
import com.sysafen.driver.data.remote.AnnouncementDto

data class AnnouncementsUiState(
    val loading: Boolean = true,
    val announcements: List<AnnouncementDto> = emptyList(),
    val error: String? = null,
    @StringRes val errorRes: Int? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
) {
    /**
     * True only once loading has ended with no failure and no items.
     */
    val empty: Boolean
        get() = !loading && !failed && announcements.isEmpty()

    val failed: Boolean
        get() = error != null || errorRes != null
}
