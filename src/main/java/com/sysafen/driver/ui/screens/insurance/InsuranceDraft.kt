/*
 * Holds the insurance form's fields as an immutable value. Every field defaults to an empty
 * string, so a blank draft needs no arguments.
 */
package com.sysafen.driver.ui.screens.insurance

import com.sysafen.driver.data.remote.InsuranceDto

/** Editable copy of the insurance form fields. */
data class InsuranceDraft(
    val company: String = "",
    val policyNumber: String = "",
    val issueDate: String = "",
    val expiryDate: String = "",
    val coverageType: String = "",
    val emergencyContact: String = "",
) {
    companion object {
        /**
         * A null dto, or any null field inside it, becomes an empty string, so the draft never
         * holds null.
         */
        fun of(dto: InsuranceDto?) = InsuranceDraft(
            company = dto?.company.orEmpty(),
            policyNumber = dto?.policyNumber.orEmpty(),
            issueDate = dto?.issueDate.orEmpty(),
            expiryDate = dto?.expiryDate.orEmpty(),
            coverageType = dto?.coverageType.orEmpty(),
            emergencyContact = dto?.emergencyContact.orEmpty(),
        )
    }
}
