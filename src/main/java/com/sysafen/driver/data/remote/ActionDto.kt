package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * What tapping a card, banner or notification does: [kind] "navigate" opens [route], "url" opens
 * [url]. ConfigMapper drops anything unsafe.
 */
data class ActionDto(
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("route") val route: String? = null,
    @SerializedName("url") val url: String? = null,
)
