/*
 * Holds integer counts keyed by status name, read from JSON by Gson through each field's
 * @SerializedName key.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every count is a nullable Int defaulting to null, so a missing key reads as null rather than
 * zero.
 */
data class PortalTodayCountsDto(
    @SerializedName("total") val total: Int? = null,
    @SerializedName("present") val present: Int? = null,
    @SerializedName("absent") val absent: Int? = null,
    @SerializedName("late") val late: Int? = null,
    @SerializedName("onLeave") val onLeave: Int? = null,
    @SerializedName("pending") val pending: Int? = null,
    @SerializedName("earlyCheckout") val earlyCheckout: Int? = null,
    @SerializedName("correctionRequired") val correctionRequired: Int? = null,
    @SerializedName("off") val off: Int? = null,
)
