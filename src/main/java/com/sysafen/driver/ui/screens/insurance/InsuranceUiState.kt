package com.sysafen.driver.ui.screens.insurance

import com.sysafen.driver.data.remote.InsuranceDto
import com.sysafen.driver.data.remote.InsuranceUpdateRequest

/**
 * savedAt is 0 while no save confirmation is pending, and dismissSaved resets it to 0.
 */
data class InsuranceUiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val record: InsuranceDto? = null,
    val error: String? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
    // Editing state: the draft being edited and the save progress.
    val editing: Boolean = false,
    val draft: InsuranceDraft = InsuranceDraft(),
    val saving: Boolean = false,
    val saveError: String? = null,
    val savedAt: Long = 0L,
) {
    /** Diff of the draft against the baseline record as a partial update. */
    fun changes(): InsuranceUpdateRequest = InsuranceUpdateRequest(
        company = changed(draft.company, record?.company),
        policyNumber = changed(draft.policyNumber, record?.policyNumber),
        issueDate = changed(draft.issueDate, record?.issueDate),
        expiryDate = changed(draft.expiryDate, record?.expiryDate),
        coverageType = changed(draft.coverageType, record?.coverageType),
        emergencyContact = changed(draft.emergencyContact, record?.emergencyContact),
    )

    /**
     * Derived on every read rather than stored, so it follows both draft and record without being
     * kept in sync.
     */
    val dirty: Boolean get() = changes().hasAny

    // No policy on file: not loading, no error, not offline, but no record.
    val isEmpty: Boolean
        get() = !loading && error == null && !offline && record == null
}
