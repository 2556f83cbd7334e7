package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Provenance of an answered question: its [kind], the cited [articleId] or [escalationId], and
 * who answered it and when.
 */
data class KnowledgeAnswerSourceDto(
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("articleId") val articleId: String? = null,
    @SerializedName("by") val by: String? = null,
    @SerializedName("at") val at: Long? = null,
    @SerializedName("escalationId") val escalationId: String? = null,
)
