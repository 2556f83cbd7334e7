package com.sysafen.driver.ui.screens.tickets

import com.sysafen.driver.ui.screens.money.MoneyDates

/**
 * A ticket's epoch-millis time as "YYYY-MM-DD HH:mm" in Asia/Riyadh; empty when absent, so
 * callers can drop it with `takeIf { it.isNotBlank() }`.
 */
fun formatTicketDate(epochMs: Long?): String =
    if (epochMs == null || epochMs <= 0L) "" else MoneyDates.instantLabel(epochMs)
