package com.sysafen.driver.sync

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a default, so a persisted row lacking a key can still be built.
 * Read it through normalized() or the accessors below to get zeros and empty strings instead of
 * nulls.
 */
data class OutboxEntry(
    @SerializedName("id") val id: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("payloadJson") val payloadJson: String? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
    @SerializedName("attempts") val attempts: Int? = null,
    @SerializedName("nextAttemptAt") val nextAttemptAt: Long? = null
) {
    /**
     * Returns a copy whose timestamps and attempt count are never null
     * (missing values become zero).
     */
    internal fun normalized(): OutboxEntry = copy(
        createdAt = createdAt ?: 0L,
        attempts = attempts ?: 0,
        nextAttemptAt = nextAttemptAt ?: 0L
    )

    // Null-safe accessors for persisted rows.
    val entryId: String get() = id ?: ""
    val entryKind: String get() = kind ?: ""
    val body: String get() = payloadJson ?: ""
    val attemptCount: Int get() = attempts ?: 0
    val dueAt: Long get() = nextAttemptAt ?: 0L
}
