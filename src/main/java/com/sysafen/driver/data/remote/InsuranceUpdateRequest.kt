/*
 * Gson request body for editing insurance: InsuranceDto's policy fields without the update
 * timestamp.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Under Gson's default settings, null fields are omitted from the JSON.
 */
data class InsuranceUpdateRequest(
    @SerializedName("company") val company: String? = null,
    @SerializedName("policyNumber") val policyNumber: String? = null,
    @SerializedName("issueDate") val issueDate: String? = null,
    @SerializedName("expiryDate") val expiryDate: String? = null,
    @SerializedName("coverageType") val coverageType: String? = null,
    @SerializedName("emergencyContact") val emergencyContact: String? = null,
)
