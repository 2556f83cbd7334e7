package com.sysafen.driver.ui.screens.payables

import com.sysafen.driver.data.remote.PayablesDto

/**
 * Starts in the loading state so the first frame shows a loader; the default range of 3 is one of
 * PAYABLES_RANGES.
 */
data class PayablesUiState(

    val loading: Boolean = true,

    val refreshing: Boolean = false,

    val months: Int = 3,

    val payables: PayablesDto? = null,

    val error: String? = null,

    /** Non-null when the failure message comes from a string resource. */
    val errorRes: Int? = null,

    /** Distinguishes a connectivity failure from a server/parse one. */
    val offline: Boolean = false,

    /** Set when the session failed authentication and was forgotten. */
    val sessionExpired: Boolean = false,
) {

    /**
     * An offline failure also sets error but is excluded here, so the offline state and the
     * generic failure state never show together.
     */
    val failed: Boolean get() = !offline && (error != null || errorRes != null)

    /** Matches on the contract's machine code
     *  (reason.trim().uppercase() == IDENTITY_NOT_LINKED). */
    val identityNotLinked: Boolean
        get() = payables?.reason?.trim()?.uppercase() == "IDENTITY_NOT_LINKED"

    /** Loaded without failure, but the payables are not available. */
    val unavailable: Boolean
        get() = !loading && !failed && !offline && payables?.available != true

    /**
     * Empty only when the server reports the payables as available but with no months; when not
     * available, unavailable applies instead.
     */
    val isEmpty: Boolean
        get() = !loading && !failed && !offline && payables?.available == true &&
            payables?.months.isNullOrEmpty()
}
