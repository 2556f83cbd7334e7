package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Marks the inbox entry identified by source and id as read. */
data class InboxReadRequest(
    @SerializedName("source") val source: String,
    @SerializedName("id") val id: String,
)
