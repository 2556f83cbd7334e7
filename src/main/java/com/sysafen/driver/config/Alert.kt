package com.sysafen.driver.config

/** An alert with a localized title and body and an optional tap action. */
data class Alert(
    val id: String,
    val code: String,
    val severity: String,
    val title: LocalizedText,
    val body: LocalizedText,
    val action: CardAction = CardAction.None,
    val createdAt: Long = 0L,
    val expiresAt: Long? = null,
    val read: Boolean = false,
)
