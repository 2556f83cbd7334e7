package com.sysafen.driver.ui.screens.attendance

import com.sysafen.driver.data.remote.AttendanceMonthDto
import java.text.SimpleDateFormat
import java.util.Locale

data class AttendanceUiState(
    val loading: Boolean = true,
    val records: List<AttendanceDayRow> = emptyList(),
    val error: String? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
    val monthSupported: Boolean = false,
    val month: String = RiyadhMonth.current(),
    val monthLoading: Boolean = false,
    val monthError: String? = null,
    val monthData: AttendanceMonthDto? = null,
    val objection: ObjectionDraft? = null,
    val objectionSubmitting: Boolean = false,
    val objectionError: String? = null,
    val objectionSentAt: Long = 0L,
    /** تواريخ اعتُرض عليها. */
    val objected: Set<String> = emptySet(),
) {
    /**
     * True only after loading ends with no error, not offline, and with neither history rows nor
     * month data.
     */
    val isEmpty: Boolean
        get() = !loading && error == null && !offline &&
            records.isEmpty() && monthData == null

    /**
     * Blank dates are dropped; ISO dates sort chronologically as text.
     */
    val absences: List<String>
        get() = monthData?.absences.orEmpty().filter { it.isNotBlank() }.sorted()

    /**
     * Empty until month data arrives; rows are rebuilt on every read.
     */
    val monthRows: List<AttendanceDayRow>
        get() = monthData?.let { monthRowsOf(month, it) } ?: emptyList()

    /** الشهر المعروض هو الشهر الحالي أو بعده. */
    val atCurrentMonth: Boolean
        get() = month >= RiyadhMonth.current()

    /** A later month can be shown: the stepper never goes past the current month. */
    val monthHasNext: Boolean
        get() = !atCurrentMonth

    /** The shown month in the device language, e.g. "March 2025"; the raw value if unparseable. */
    val monthLabel: String
        get() = runCatching {
            SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                .format(SimpleDateFormat("yyyy-MM", Locale.US).parse(month)!!)
        }.getOrDefault(month)
}
