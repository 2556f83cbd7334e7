package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** The id of an item a portal POST created. */
data class PortalCreatedDto(
    @SerializedName("id") val id: String? = null,
)
