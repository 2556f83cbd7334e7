@file:JvmName("BonusViewModelKt")

package com.sysafen.driver.ui.screens.bonus

import com.sysafen.driver.R

/**
 * Maps the server-reported `unavailableReason` code to a string resource. Known codes map to a
 * specific message; an unknown / blank / null code falls back to the generic money-unavailable copy.
 */
fun bonusUnavailableRes(reason: String?): Int = when (reason?.trim()?.uppercase()) {
    "RATES_NOT_CONFIGURED" -> R.string.bonus_unavailable_rates
    "NO_TIERS_CONFIGURED" -> R.string.bonus_unavailable_tiers
    else -> R.string.money_unavailable_generic
}
