package com.sysafen.driver.ui.screens.salary

import com.sysafen.driver.data.remote.SalaryMonthDto
import com.sysafen.driver.data.remote.SalaryRecord
import com.sysafen.driver.data.remote.SalarySummaryDto

/** UI state for the salary screen. */
data class SalaryUiState(
    val loading: Boolean = true,
    val records: List<SalaryRecord> = emptyList(),
    /** The salary summary, or null until it has loaded. */
    val summary: SalarySummaryDto? = null,
    /** True once the summary fetch has failed. Independent of the salary records. */
    val summaryFailed: Boolean = false,
    val error: String? = null,
    /** True when the failure was connectivity, so the empty state can say so. */
    val offline: Boolean = false,
    /** An auth failure on either fetch means the session is dead. */
    val sessionExpired: Boolean = false,
) {
    /** The first record — the most recent month. */
    val latest: SalaryRecord? get() = records.firstOrNull()

    /** Every record after the first. Empty when only one slip. */
    val history: List<SalaryRecord> get() = records.drop(1)

    /** The summary months — empty until the summary has loaded. */
    val summaryMonths: List<SalaryMonthDto> get() = summary?.months ?: emptyList()

    /** Nothing to show at all — drives the one empty state. */
    val isEmpty: Boolean
        get() = !loading && error == null && !offline && records.isEmpty() && summaryMonths.isEmpty()
}
