package com.sysafen.driver.ui.screens.insurance

import com.sysafen.driver.data.remote.InsuranceUpdateRequest

/** Returns the trimmed [value], or null when it equals the trimmed [original] (unchanged). */
private fun changed(value: String, original: String?): String? {
    val trimmed = value.trim()
    // A null original compares as empty, so a blank value against a null original counts as
    // unchanged and yields null.
    return if (trimmed == (original ?: "").trim()) null else trimmed
}

/** True when at least one field of the update is set. */
val InsuranceUpdateRequest.hasAny: Boolean
    get() = listOf(company, policyNumber, issueDate, expiryDate, coverageType, emergencyContact)
        .any { it != null }
