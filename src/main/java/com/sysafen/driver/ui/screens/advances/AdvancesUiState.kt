package com.sysafen.driver.ui.screens.advances

import com.sysafen.driver.data.remote.AdvancesDto
import com.sysafen.driver.data.remote.TicketDto

/** State of the advances screen. */
data class AdvancesUiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val advances: AdvancesDto? = null,
    val requests: List<TicketDto> = emptyList(),
    val form: AdvanceForm = AdvanceForm(),
    val notice: Boolean = false,
    val error: String? = null,
    val errorRes: Int? = null,
    /** Offline state; takes precedence over the failed and unavailable states. */
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
) {
    /** A failure that should show an error (not offline — that has its own state). */
    val failed get() = !offline && (error != null || errorRes != null)

    /** The portal answered with the reason IDENTITY_NOT_LINKED. */
    val identityNotLinked get() = advances?.reason?.trim()?.uppercase() == "IDENTITY_NOT_LINKED"

    /** Loaded fine but the portal said the feature isn't available (`available:false`). */
    val unavailable get() = !loading && !failed && !offline && (advances == null || !advances.available)
}
