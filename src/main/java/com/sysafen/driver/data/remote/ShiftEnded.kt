/*
 * Gson-mapped payload with the hours for this shift and the total hours, each nullable.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class ShiftEnded(
    @SerializedName("hoursThisShift") val hoursThisShift: Double? = null,
    @SerializedName("totalHours")     val totalHours: Double? = null,
)
