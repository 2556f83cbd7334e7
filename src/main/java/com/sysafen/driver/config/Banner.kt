package com.sysafen.driver.config

/** A banner with a localized title and body, an optional tap action, dismissible by default. */
data class Banner(
    val id: String,
    val severity: String,
    val title: LocalizedText,
    val body: LocalizedText,
    val action: CardAction = CardAction.None,
    val dismissible: Boolean = true,
)
