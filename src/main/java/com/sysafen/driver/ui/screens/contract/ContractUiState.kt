package com.sysafen.driver.ui.screens.contract

import com.sysafen.driver.data.remote.AccountDto

/**
 * UI state for the contract gate screen.
 *
 *  • [account] is the loaded driver profile.
 *  • [clauses] is the bundled list of contract clauses shown to the user.
 *  • [agreed] locks the "Accept" action until the driver explicitly ticks
 *    the agree checkbox.
 */
data class ContractUiState(
    val loading: Boolean = true,
    val account: AccountDto? = null,
    val clauses: List<Pair<String, String>> = CONTRACT_CLAUSES,
    val agreed: Boolean = false,
    val accepting: Boolean = false,
    val accepted: Boolean = false,
    val error: String? = null,
    /** Error from the accept action, kept separate from the load [error]. */
    val acceptError: String? = null,
    val offline: Boolean = false,
    /** The session was rejected by the server and has been forgotten. */
    val sessionExpired: Boolean = false,
) {
    /**
     * `true` only when nothing is loading, there is no error and the
     * [clauses] list is empty.
     */
    val empty: Boolean get() = !loading && error == null && clauses.isEmpty()
}
