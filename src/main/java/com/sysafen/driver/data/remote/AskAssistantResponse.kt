/*
 * Gson maps the assistant's reply; missing JSON keys keep these defaults, so status may be empty.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class AskAssistantResponse(
    @SerializedName("status")    val status: String = "",
    @SerializedName("answer")    val answer: String? = null,
    @SerializedName("escalated") val escalated: Boolean = false
)
