package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Body of a driver suggestion. */
data class SuggestionRequest(
    @SerializedName("text") val text: String,
)
