/*
 * Gson maps attachment metadata; every field is nullable, so any key absent from the JSON stays
 * null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class AttachmentDto(
    @SerializedName("fileId") val fileId: String? = null,
    @SerializedName("url")    val url: String? = null,
    @SerializedName("name")   val name: String? = null,
    @SerializedName("mime")   val mime: String? = null,
    @SerializedName("size")   val size: Long? = null
)
