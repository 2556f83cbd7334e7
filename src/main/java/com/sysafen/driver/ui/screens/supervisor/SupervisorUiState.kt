package com.sysafen.driver.ui.screens.supervisor

import com.sysafen.driver.data.remote.SupervisorDto

/**
 * Immutable UI model for the supervisor card.
 *
 *  - [loading]          — fetch in flight
 *  - [errorRes]         — the request failed; carried as a string resource id
 *                         so the message follows the current language.
 *  - [error]            — the exception's own message, if any.
 *  - [offline] + [error] — the device has no connection ([OfflineException]).
 *  - [sessionExpired]   — the request was rejected as unauthenticated.
 *  - [supervisor] set   — success. Render the card — or, if
 *                         [SupervisorDto.available] is false or there is
 *                         no phone number, the matching [SupervisorGap].
 */
data class SupervisorUiState(
    val loading: Boolean = true,
    val supervisor: SupervisorDto? = null,
    val error: String? = null,
    val errorRes: Int? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
) {
    /** True when there is no gap and the supervisor has a phone number. */
    val canCall: Boolean get() = gap == null && !supervisor?.phone.isNullOrBlank()

    /**
     * Reachable-but-empty: the server answered but gave no usable supervisor.
     * This is not an error and gets its own presentation (see [SupervisorGap]).
     */
    val gap: SupervisorGap? get() {
        // While nothing is loaded yet, or the first fetch failed, there is no gap. This keeps the
        // gap UI off until a response arrives.
        val s = supervisor ?: return null
        // An unavailable supervisor takes the server's reason even when a phone number is present.
        if (!s.available) return SupervisorGap.of(s.reason)
        // When the supervisor is available but the phone is blank, the result is NO_PHONE
        // regardless of reason. canCall and canWhatsApp both require gap == null, so any gap hides
        // both actions.
        return if (s.phone.isNullOrBlank()) SupervisorGap.NO_PHONE else null
    }

    /** Whether the card can offer a WhatsApp deep-link. */
    val canWhatsApp: Boolean get() = gap == null && !supervisor?.whatsappUrl.isNullOrBlank()

    /** True when an error message or error resource is set. */
    val failed: Boolean get() = error != null || errorRes != null
}
