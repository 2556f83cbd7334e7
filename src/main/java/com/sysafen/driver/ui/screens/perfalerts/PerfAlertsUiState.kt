/*
 * Immutable snapshot of the performance alerts screen: the chosen view, filters and date range,
 * the loaded alerts with counts and platforms, and flags for loading, refreshing and cached data.
 */
package com.sysafen.driver.ui.screens.perfalerts

import com.sysafen.driver.perfalerts.PerfAlert
import com.sysafen.driver.perfalerts.PerfAlertCounts
import com.sysafen.driver.perfalerts.PerfAlertPlatform
import com.sysafen.driver.perfalerts.PerfAlertView

/**
 * Defaults describe a first load before data arrives: empty lists, default counts and loading
 * true; as a data class, copy() changes single fields.
 */
data class PerfAlertsUiState(
    val view: PerfAlertView = PerfAlertView.NEW,
    val platform: String? = null,
    val severity: String? = null,
    val range: PerfDateRange = PerfDateRange.ALL,
    val alerts: List<PerfAlert> = emptyList(),
    val counts: PerfAlertCounts = PerfAlertCounts(),
    val platforms: List<PerfAlertPlatform> = emptyList(),
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val fromCache: Boolean = false,
)
