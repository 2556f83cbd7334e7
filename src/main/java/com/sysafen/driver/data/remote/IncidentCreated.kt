/*
 * Gson-mapped holder for an incident's id, status and createdAt, each left null when absent from
 * the JSON.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class IncidentCreated(
    @SerializedName("id") val id: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("createdAt") val createdAt: Long? = null
)
