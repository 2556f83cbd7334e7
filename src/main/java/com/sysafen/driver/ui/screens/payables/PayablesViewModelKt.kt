@file:JvmName("PayablesViewModelKt")

package com.sysafen.driver.ui.screens.payables

import com.sysafen.driver.R

/**
 * Same code that PayablesUiState.identityNotLinked compares against, after trimming and
 * uppercasing the reason.
 */
private const val IDENTITY_NOT_LINKED = "IDENTITY_NOT_LINKED"

/** String resource for a payables status code, or null when unknown. */
fun payableStatusRes(status: String?): Int? =
    when (status?.trim()?.uppercase()) {
        "LOCKED" -> R.string.payables_status_locked
        "FINALIZED" -> R.string.payables_status_finalized
        "OFFICIAL" -> R.string.payables_status_official
        "APPROVED" -> R.string.payables_status_approved
        else -> null
    }

/** Range choices, in months. */
val PAYABLES_RANGES: List<Int> = listOf(1, 3, 6)
