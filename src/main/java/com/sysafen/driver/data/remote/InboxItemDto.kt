package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * One entry of the driver's inbox. All fields are optional.
 */
data class InboxItemDto(
    @SerializedName("id")        val id: String? = null,
    @SerializedName("source")    val source: String? = null,
    @SerializedName("type")      val type: String? = null,
    @SerializedName("title")     val title: String? = null,
    @SerializedName("titleEn")   val titleEn: String? = null,
    @SerializedName("body")      val body: String? = null,
    @SerializedName("bodyEn")    val bodyEn: String? = null,
    @SerializedName("severity")  val severity: String? = null,
    @SerializedName("at")        val at: Long? = null,
    @SerializedName("read")      val read: Boolean? = null,
    @SerializedName("route")     val route: String? = null,
    @SerializedName("routeArg")  val routeArg: String? = null,
    @SerializedName("status")    val status: String? = null,
)
