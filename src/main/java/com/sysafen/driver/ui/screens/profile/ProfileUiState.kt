/*
 * Holds the profile screen's immutable state, with loading, saving, error and identity flags, plus
 * derived checks on the editable phone draft against the loaded account.
 */
package com.sysafen.driver.ui.screens.profile

import com.sysafen.driver.data.remote.AccountDto
import com.sysafen.driver.data.remote.IdentityDto

data class ProfileUiState(
    val loading: Boolean = true,
    val account: AccountDto? = null,
    val phoneDraft: String = "",
    val saving: Boolean = false,
    val savedAt: Long = 0L,
    val error: String? = null,
    val saveError: String? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
    val identitySupported: Boolean = false,
    val identity: IdentityDto? = null,
    val identityLoading: Boolean = false,
    val identityError: String? = null,
) {
    /**
     * Both sides are trimmed, so a draft of " 555" against a stored "555" is not dirty; a missing
     * account or phone compares as "".
     */
    val dirty: Boolean get() = phoneDraft.trim() != (account?.phone ?: "").trim()
    /**
     * True only once loading has ended with neither an account nor an error.
     */
    val empty: Boolean get() = !loading && error == null && account == null
    val phoneValid: Boolean get() {
        // Only the digits count towards the length check
        val n = phoneDraft.filter { it.isDigit() }
        // For example, "+1 (555) 010-2030" keeps 11 digits, so it passes.
        return n.length in 9..15
    }
}
