package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Streak counts ([current], [best]) and the [basis] they were counted on. */
data class OrdersStreakDto(
    @SerializedName("current") val current: Int = 0,
    @SerializedName("best") val best: Int = 0,
    @SerializedName("basis") val basis: String? = null
)
