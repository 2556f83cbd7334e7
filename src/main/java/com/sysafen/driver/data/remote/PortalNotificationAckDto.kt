/*
 * Gson-mapped reply to a notification acknowledgement, echoing the id and whether it was already
 * read.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PortalNotificationAckDto(
    @SerializedName("acknowledged") val acknowledged: Boolean? = null,
    @SerializedName("alreadyRead") val alreadyRead: Boolean? = null,
    @SerializedName("id") val id: String? = null,
)
