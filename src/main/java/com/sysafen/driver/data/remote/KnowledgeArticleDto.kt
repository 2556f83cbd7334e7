package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * A single knowledge article. All fields are optional.
 */
data class KnowledgeArticleDto(
    @SerializedName("__key") val key: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("titleEn") val titleEn: String? = null,
    @SerializedName("body") val body: String? = null,
    @SerializedName("bodyEn") val bodyEn: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("tags") val tags: List<String>? = null,
    @SerializedName("updatedAt") val updatedAt: Long? = null,
)
