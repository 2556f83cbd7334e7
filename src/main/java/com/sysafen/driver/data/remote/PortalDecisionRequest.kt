package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** A manager's decision: [status] "approved" or "rejected", with an optional note. */
data class PortalDecisionRequest(
    @SerializedName("status") val status: String,
    @SerializedName("decisionNote") val decisionNote: String? = null,
)
