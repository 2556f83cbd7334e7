package com.sysafen.driver.ui.screens.money

import java.util.Locale
import kotlin.math.abs

/*
 * Shared number formatting for the money screens. Values are rendered as the locale-invariant
 * "147" / "147.50" (dot decimal separator, en-US). Missing values render as an em dash.
 */

/** Shown for every null input below, so missing values look the same on all money screens. */
const val DASH = "—"

/** Fixed-point number: drops the decimals for whole values ("147"), keeps two ("147.50"). */
fun money(value: Double?): String {
    if (value == null) return DASH
    // Whole values drop their decimals: 147.0 gives "147", while 147.5 gives "147.50".
    if (value % 1.0 == 0.0) return value.toLong().toString()
    // Locale.US keeps the dot separator even when the device locale uses a comma.
    return String.format(Locale.US, "%.2f", value)
}

/** Same as [money] applied to the absolute value, prefixed with a minus sign when negative. */
fun signedMoney(amount: Double?): String {
    if (amount == null) return DASH
    // -12.5 gives "-12.50"; -0.0 is not below zero and prints "0".
    val body = money(abs(amount))
    return if (amount < 0) "-$body" else body
}

/** Hours value shown as "4.5" / "9" — whole values drop the decimal. */
fun Double?.hours(): String {
    if (this == null) return DASH
    if (this % 1.0 == 0.0) return toLong().toString()
    return String.format(Locale.US, "%.1f", this)
}

/** Integer count ("0", "21") with a dash for missing. */
fun count(value: Int?): String = value?.toString() ?: DASH
