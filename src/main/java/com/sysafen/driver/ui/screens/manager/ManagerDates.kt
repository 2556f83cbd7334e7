package com.sysafen.driver.ui.screens.manager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * `yyyy-MM-dd` date helpers, all on the `Asia/Riyadh` clock.
 */
object ManagerDates {

    const val ZONE = "Asia/Riyadh"

    /**
     * Each call gets a new formatter because SimpleDateFormat is not thread-safe. Strict parsing
     * rejects dates like 2024-02-30, so shift returns them unchanged.
     */
    private fun fmt() = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
        timeZone = TimeZone.getTimeZone(ZONE)
        isLenient = false
    }

    /**
     * Shift a `yyyy-MM-dd` date by [days] (negative = back). Returns the input on a
     * malformed date rather than throwing.
     */
    fun shift(date: String, days: Int): String {
        val f = fmt()
        val parsed = runCatching { f.parse(date) }.getOrNull() ?: return date
        // Step from midday so whole-day offsets land on the intended date.
        val midday = parsed.time + 43_200_000L
        // The Long literal keeps days times milliseconds from overflowing Int.
        return f.format(Date(days * 86_400_000L + midday))
    }

    /** Today on the `Asia/Riyadh` clock at [nowMillis]. */
    fun today(nowMillis: Long = System.currentTimeMillis()): String =
        fmt().format(Date(nowMillis))

    /** A [days]-long window ending at [to]: the start date "days-1" back from it. */
    fun rangeStart(to: String, days: Int): String = shift(to, -(days - 1).coerceAtLeast(0))
}
