/*
 * Gson model of an insurance record; policy fields and the update timestamp default to null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Dates stay plain strings, so no format is parsed or checked here.
 */
data class InsuranceDto(
    @SerializedName("company") val company: String? = null,
    @SerializedName("policyNumber") val policyNumber: String? = null,
    @SerializedName("issueDate") val issueDate: String? = null,
    @SerializedName("expiryDate") val expiryDate: String? = null,
    @SerializedName("coverageType") val coverageType: String? = null,
    @SerializedName("emergencyContact") val emergencyContact: String? = null,
    @SerializedName("updatedAt") val updatedAt: Long? = null,
)
