package com.sysafen.driver.ui.screens.home

import com.sysafen.driver.data.remote.AccountDto
import com.sysafen.driver.data.remote.PortalSettings

/** État UI du tableau de bord. */
data class HomeUiState(
    val loading: Boolean = true,
    val account: AccountDto? = null,
    val settings: PortalSettings? = null,
    val onShift: Boolean = false,
    val shiftStart: Long? = null,
    val shiftBusy: Boolean = false,
    val hours: Double = 0.0,
    val dailyOrders: Int = 0,
    val documentWarnings: List<DocumentWarning> = emptyList(),
    val todayOrders: Int? = null,
    val todayOrdersAnswered: Boolean = false,
    /** Solde portefeuille. */
    val walletBalance: Double? = null,
    /** Solde négatif. */
    val walletNegative: Boolean = false,
    val error: String? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
    val notice: String? = null,
    val refreshing: Boolean = false,
)
