package com.sysafen.driver.ui.screens.supervisor

import com.sysafen.driver.R

/**
 * What — if anything — is missing from a loaded [SupervisorDto].
 *
 * `null` (see [SupervisorUiState.gap]) means the supervisor is available and
 * has a usable phone number. A gap is not an error: the fetch succeeded, the
 * server just had nothing to give.
 */
enum class SupervisorGap(val title: Int, val body: Int) {
    /** Driver has no supervisor assigned at all. */
    NO_SUPERVISOR(R.string.supervisor_none_title, R.string.supervisor_none_body),

    /** A supervisor exists but carries no phone number. */
    NO_PHONE(R.string.supervisor_no_phone_title, R.string.supervisor_no_phone_body),

    /** Any other or missing reason. */
    UNKNOWN(R.string.supervisor_unavailable_title, R.string.supervisor_unavailable_body);

    /**
     * Matching ignores surrounding whitespace and case, so " no_phone " maps to NO_PHONE. Kotlin's
     * uppercase() is locale-invariant, so the result does not depend on the device language.
     */
    companion object {
        /**
         * Maps the server's free-form `reason` string onto a gap. Unknown or
         * missing reasons fall through to [UNKNOWN].
         */
        fun of(reason: String?): SupervisorGap = when (reason?.trim()?.uppercase()) {
            "NO_SUPERVISOR" -> NO_SUPERVISOR
            "NO_PHONE" -> NO_PHONE
            else -> UNKNOWN
        }
    }
}
