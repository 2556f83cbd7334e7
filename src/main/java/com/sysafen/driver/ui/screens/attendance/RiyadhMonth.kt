/*
 * Computes Riyadh-zone month and date strings, yyyy-MM and yyyy-MM-dd, with US-locale digits so
 * they compare correctly as text. shift and daysIn both parse through firstOf.
 */
package com.sysafen.driver.ui.screens.attendance

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object RiyadhMonth {
    private val ZONE = TimeZone.getTimeZone("Asia/Riyadh")

    private fun formatter(pattern: String): SimpleDateFormat =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = ZONE }

    fun current(now: Long = System.currentTimeMillis()): String =
        formatter("yyyy-MM").format(Date(now))

    /** تاريخ اليوم بتوقيت الرياض بصيغة yyyy-MM-dd. */
    fun today(now: Long = System.currentTimeMillis()): String =
        formatter("yyyy-MM-dd").format(Date(now))

    /**
     * Returns null when a part is missing, is non-numeric, or has a month outside 1..12.
     */
    private fun firstOf(month: String): Calendar? {
        val parts = month.split('-')
        val y = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val m = parts.getOrNull(1)?.toIntOrNull() ?: return null
        if (m !in 1..12) return null
        return Calendar.getInstance(ZONE, Locale.US).apply {
            // clear() resets every field, including the time of day, so only the date set next
            // remains.
            clear()
            set(y, m - 1, 1)
        }
    }

    /**
     * Calendar handles the year rollover: 2025-01 shifted by -1 gives 2024-12. Unparseable input
     * comes back unchanged.
     */
    fun shift(month: String, delta: Int): String {
        val cal = firstOf(month) ?: return month
        cal.add(Calendar.MONTH, delta)
        return "%04d-%02d".format(Locale.US, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1)
    }

    /**
     * An unparseable month falls back to 31 days.
     */
    fun daysIn(month: String): Int =
        firstOf(month)?.getActualMaximum(Calendar.DAY_OF_MONTH) ?: 31
}
