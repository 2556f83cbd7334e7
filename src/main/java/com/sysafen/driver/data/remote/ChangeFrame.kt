package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * File-private; a missing node or recordId key leaves that field null.
 */
private class ChangeFrame(
    @SerializedName("node") val node: String? = null,
    @SerializedName("recordId") val recordId: String? = null,
)
