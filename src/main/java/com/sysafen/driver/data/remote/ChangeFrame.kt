package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * A missing node or recordId key leaves that field null.
 */
internal class ChangeFrame(
    @SerializedName("node") val node: String? = null,
    @SerializedName("recordId") val recordId: String? = null,
)
