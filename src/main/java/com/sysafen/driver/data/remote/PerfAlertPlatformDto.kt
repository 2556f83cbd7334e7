/*
 * Describes the platform object nested inside a PerfAlertDto.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Both fields stay null when their key is absent.
 */
data class PerfAlertPlatformDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: LocalizedTextDto? = null,
)
