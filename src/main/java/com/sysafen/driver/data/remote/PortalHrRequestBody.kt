package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Body for an HR request (type + subject + body). */
data class PortalHrRequestBody(
    @SerializedName("type") val type: String,
    @SerializedName("subject") val subject: String? = null,
    @SerializedName("body") val description: String? = null,
)
