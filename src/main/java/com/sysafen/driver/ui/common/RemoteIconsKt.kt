/*
 * Picks a theme accent colour for a card, letting a recognised style override the key and falling
 * back to gray.
 */
@file:JvmName("RemoteIconsKt")

package com.sysafen.driver.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.sysafen.driver.ui.theme.SysaFen

/** A per-card accent colour from the card's style, else from its key. */
@Composable
fun cardHue(cardStyle: String, key: String?): Color {
    // Unlike RemoteIcons, neither argument is trimmed or lowercased, so "Danger" or "Car " matches
    // nothing and ends in gray.
    val c = SysaFen.colors
    // A known style wins over the key: cardHue("danger", "car") is red, while cardHue("", "car")
    // is cyan.
    return when (cardStyle) {
        "primary" -> c.accent
        "success" -> c.green
        "warning" -> c.orange
        "danger" -> c.red
        else -> when (key) {
            "dashboard", "home" -> c.accent
            "car" -> c.cyan
            "attendance", "documents" -> c.indigo
            "salary" -> c.green
            "location" -> c.green
            "tickets" -> c.accent
            "incident" -> c.orange
            "sos" -> c.red
            "alerts" -> c.orange
            "announcements" -> c.pink
            "profile", "contract" -> c.teal
            "ranking" -> c.orange
            "score", "coach" -> c.purple
            "account" -> c.accent
            "settings" -> c.gray
            else -> c.gray
        }
    }
}

/**
 * With a null key, any style other than the four named ones resolves to gray.
 */
@Composable
fun styleHue(cardStyle: String): Color = cardHue(cardStyle, null)
