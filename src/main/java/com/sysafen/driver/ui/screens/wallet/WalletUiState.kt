package com.sysafen.driver.ui.screens.wallet

import com.sysafen.driver.data.remote.WalletDto

/**
 * negative is false whenever notRecorded is true. A null balanceRecorded counts as recorded.
 * failed stays false while offline, even with an error set.
 */
data class WalletUiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val wallet: WalletDto? = null,
    val error: String? = null,
    val errorRes: Int? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
) {
    /** A negative wallet whose balance was recorded. */
    val negative: Boolean get() = wallet != null && wallet.negative && !notRecorded

    /** A wallet is loaded but its balance wasn't recorded. */
    val notRecorded: Boolean get() = wallet != null && wallet.balanceRecorded == false

    /** An error (text or resource) is present while not offline. */
    val failed: Boolean get() = !offline && (error != null || errorRes != null)

}
