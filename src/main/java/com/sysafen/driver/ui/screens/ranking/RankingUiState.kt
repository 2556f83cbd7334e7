/*
 * Holds what the ranking screen shows: loading, fetched data, error text, offline and
 * session-expired flags, plus values derived from the data.
 */
package com.sysafen.driver.ui.screens.ranking

import com.sysafen.driver.data.remote.RankingData

data class RankingUiState(
    val loading: Boolean = true,
    val data: RankingData? = null,
    val error: String? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
) {
    /**
     * A null data or a rank of zero or below both count as having no rank.
     */
    val hasMyRank: Boolean get() = (data?.myRank ?: 0) > 0
    /**
     * Empty only after loading finishes without an error and with no positive rank.
     */
    val empty: Boolean get() = !loading && error == null && !hasMyRank
    val myOrders: Int get() = data?.myTotalOrders ?: 0
}
