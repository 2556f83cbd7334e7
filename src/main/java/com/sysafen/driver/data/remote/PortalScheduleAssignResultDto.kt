/*
 * Holds the counts returned by a schedule assignment call as read by Gson; any missing count stays
 * null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PortalScheduleAssignResultDto(
    @SerializedName("written") val written: Int? = null,
    @SerializedName("days") val days: Int? = null,
    @SerializedName("employees") val employees: Int? = null,
    @SerializedName("skipped") val skipped: Int? = null
)
