package com.sysafen.driver.ui.screens.manager

/**
 * Starts loading, so `empty` stays false until the first response arrives.
 */
data class ReportsUiState(
    val loading: Boolean = true,
    val range: ReportRange = ReportRange.LAST_30,
    val from: String = "",
    val to: String = "",
    val rows: List<ReportRow> = emptyList(),
    val totals: ReportRow? = null,
    val canExport: Boolean = false,
    val failure: ManagerFailure? = null,
    val sessionExpired: Boolean = false,
) {
    /* True only when not loading, without a failure and with no rows. */
    val empty: Boolean get() = !loading && failure == null && rows.isEmpty()
}
