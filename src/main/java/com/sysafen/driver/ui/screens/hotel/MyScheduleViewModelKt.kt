@file:JvmName("MyScheduleViewModelKt")

package com.sysafen.driver.ui.screens.hotel

fun windowFor(range: HotelRange, today: String): HotelDateWindow = when (range) {
    HotelRange.THIS_MONTH -> HotelDateWindow(hotelMonthStart(today), today)
    // 7 days back through today ("last week").
    HotelRange.LAST_WEEK -> HotelDateWindow(hotelShiftDays(today, -6), today)
    // The full previous calendar month.
    HotelRange.LAST_MONTH -> {
        // One day before this month's start is the last day of the previous month, which ends the
        // window.
        val previousMonthDay = hotelShiftDays(hotelMonthStart(today), -1)
        HotelDateWindow(hotelMonthStart(previousMonthDay), previousMonthDay)
    }
}
