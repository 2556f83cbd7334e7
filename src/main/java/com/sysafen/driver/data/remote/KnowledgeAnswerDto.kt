package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Outcome of asking a knowledge question. When [answered] is true the [answer] is given and
 * [source] cites where it came from; when the question was [escalated], [escalationId] identifies
 * that request.
 */
data class KnowledgeAnswerDto(
    @SerializedName("answered") val answered: Boolean = false,
    @SerializedName("answer") val answer: String? = null,
    @SerializedName("source") val source: KnowledgeAnswerSourceDto? = null,
    @SerializedName("escalated") val escalated: Boolean = false,
    @SerializedName("escalationId") val escalationId: String? = null,
    @SerializedName("message") val message: String? = null,
)
