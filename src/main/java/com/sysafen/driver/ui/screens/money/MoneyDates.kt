package com.sysafen.driver.ui.screens.money

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Driver Money date handling. Everything is anchored to Asia/Riyadh so that a
 * day-range reads the same regardless of the device's local timezone.
 */
internal object MoneyDates {

    const val ZONE = "Asia/Riyadh"

    /**
     * A new formatter per call, since SimpleDateFormat keeps mutable state and is not thread-safe.
     */
    private fun fmt(): SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            // Non-lenient, so "2024-02-30" fails to parse instead of rolling over into March.
            timeZone = TimeZone.getTimeZone(ZONE); isLenient = false
        }

    /** "YYYY-MM-DD" → "Mon 14 Jul" (Riyadh); the input if it isn't a day; "—" when blank. */
    fun dayLabel(yyyyMmDd: String?): String {
        val s = yyyyMmDd?.trim().orEmpty()
        if (s.isEmpty()) return "—"
        return try {
            // dayLabel then returns the input unchanged.
            val d = fmt().parse(s) ?: return s
            SimpleDateFormat("EEE d MMM", Locale.US).apply { timeZone = TimeZone.getTimeZone(ZONE) }.format(d)
        } catch (_: Throwable) { s }
    }

    /**
     * An instant (epoch millis) as "YYYY-MM-DD HH:mm" in Asia/Riyadh.
     * Returns "—" when absent or not positive.
     */
    fun instantLabel(epochMs: Long?): String {
        // Zero and negative epochs are treated as absent.
        if (epochMs == null || epochMs <= 0L) return "—"
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply {
            timeZone = TimeZone.getTimeZone(ZONE)
        }.format(java.util.Date(epochMs))
    }

    /**
     * A raw instant string → "YYYY-MM-DD HH:mm". Epoch-millis (digits) are rendered in
     * Asia/Riyadh; an ISO instant has its date and time read verbatim. Falls back to the
     * date alone or the raw string when no time can be read. "—" when absent.
     */
    fun isoInstantLabel(raw: String?): String {
        val s = raw?.trim().orEmpty()
        if (s.isEmpty()) return "—"
        // epoch millis
        if (s.length >= 10 && s.all { it.isDigit() }) return instantLabel(s.toLongOrNull())
        // ISO-8601 "YYYY-MM-DDTHH:mm:ss..." → "YYYY-MM-DD HH:mm" (date+time read verbatim)
        val t = s.indexOf('T')
        // t > 0 so a leading 'T' is not taken as a date separator.
        if (t > 0) {
            val date = s.substring(0, t)
            // No zone conversion: "2024-07-14T21:30:00Z" gives "2024-07-14 21:30", although that
            // instant is 00:30 on the 15th in Riyadh.
            val time = s.substring(t + 1).takeWhile { it.isDigit() || it == ':' }
            // "2024-07-14T9" has no HH:mm, so only "2024-07-14" is returned.
            return if (time.length >= 5) "$date ${time.substring(0, 5)}" else date
        }
        return s
    }

    /** The inclusive first day of a [days]-day window ending (inclusive) at [to]. */
    fun rangeStart(to: String, days: Int): String = shift(to, -(days - 1).coerceAtLeast(0))

    /** [date] shifted by [offset] whole days, in Asia/Riyadh. Returns [date] unchanged if unparseable. */
    fun shift(date: String, offset: Int): String {
        // Unparseable or non-lenient-invalid dates are returned as given.
        val f = fmt()
        // Adds 12 h plus whole days, e.g. shift("2024-07-14", -6) gives "2024-07-08"; the Long
        // multiply keeps large offsets from overflowing.
        val base = try { f.parse(date) } catch (_: Throwable) { null } ?: return date
        // shift from noon so the result stays inside the target day
        return f.format(java.util.Date(base.time + 43_200_000L + offset * 86_400_000L))
    }

    /** Today, Asia/Riyadh. [now] = epoch millis. */
    fun today(now: Long = System.currentTimeMillis()): String = fmt().format(java.util.Date(now))
}
