package com.sysafen.driver.ui.screens.attendance

import com.sysafen.driver.data.remote.AttendanceData
import com.sysafen.driver.data.remote.AttendanceMonthDto
import java.util.Locale

/** أقصى طول لملاحظة الاعتراض. */
const val OBJECTION_NOTE_MAX = 500

/**
 * A null history gives an empty list. Keys are trimmed so stray spaces don't break the text sort.
 */
internal fun historyRows(data: AttendanceData): List<AttendanceDayRow> =
    data.history.orEmpty()
        .map { (date, d) ->
            AttendanceDayRow(
                date = date.trim(),
                status = d.status,
                hours = d.hours,
                orders = d.orders,
                start = d.start,
                end = d.end,
            )
        }
        .sortedByDescending { it.date } // ISO YYYY-MM-DD يُرتَّب نصياً

/**
 * شهر بسجلّات يومية كاملة. تاريخٌ في الغيابات = "غياب"، ويومٌ بلا
 * سجلّ ولا غياب = لا يوجد سجلّ. الأيام بعد اليوم لا تُعرَض.
 */
fun monthRowsOf(
    month: String,
    dto: AttendanceMonthDto,
    today: String = RiyadhMonth.today(),
): List<AttendanceDayRow> {
    // Blank entries are removed so they can never match a generated date.
    val absent = dto.absences.orEmpty().filter { it.isNotBlank() }.toSet()
    val present = dto.days.orEmpty()
    // One row per calendar day up to today. For example, a 30-day month viewed on its 12th gives
    // 12 rows, newest first.
    return (1..RiyadhMonth.daysIn(month))
        .map { "%s-%02d".format(Locale.US, month, it) }
        .filter { it <= today } // ISO يُقارَن نصياً
        .map { date ->
            val d = present[date]
            // A day with a record can still be flagged absent. unrecorded is the only case that
            // needs both to be missing.
            AttendanceDayRow(
                date = date,
                status = d?.status,
                hours = d?.hours,
                orders = d?.orders,
                start = d?.start,
                end = d?.end,
                absent = date in absent,
                // يومٌ مر بلا سجلّ ولا غياب: يُعرَض محايداً، لا غياباً
                unrecorded = d == null && date !in absent,
            )
        }
        .sortedByDescending { it.date }
}
