package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Answer to a shift start: its epoch-millis start time. */
data class ShiftStarted(
    @SerializedName("shiftStart") val shiftStart: Long? = null,
)
