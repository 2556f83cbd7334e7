/*
 * Turns a string key into a Material icon from one of two fixed tables, filled or outlined, and
 * returns a fallback when nothing matches. Every public lookup first passes the key through the
 * private normalize extension. The outlined lookup tries the filled table second. The three-key
 * best lookup reads only the filled table, so the filled table must contain a key for it to
 * resolve anywhere. For example, best(null, " Salary ", "car") misses on null, returns Payments
 * for "salary", and never looks up "car", because the lazy sequence stops at the first hit.
 */
package com.sysafen.driver.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Feedback
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.Feedback
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.SupportAgent
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Maps a card's icon key to a Material icon, in a filled and an outlined variant. The key is
 * trimmed and lowercased, and several keys share one icon.
 */
object RemoteIcons {
    /**
     * Keys here must be written trimmed and lowercase, since normalized lookups can match nothing
     * else. The table holds every outlined key plus "sos" and "contract". mapOf keeps the last
     * value for a duplicate key, so re-adding an existing key silently replaces its icon.
     */
    private val FILLED: Map<String, ImageVector> = mapOf(
        "home" to Icons.Default.Home,
        "dashboard" to Icons.Default.Home,
        "timer" to Icons.Default.Timer,
        "shift" to Icons.Default.Timer,
        "attendance" to Icons.Default.CalendarMonth,
        "calendar" to Icons.Default.CalendarMonth,
        "payments" to Icons.Default.Payments,
        "salary" to Icons.Default.Payments,
        "document" to Icons.Default.Description,
        "documents" to Icons.Default.Description,
        "support" to Icons.Default.SupportAgent,
        "tickets" to Icons.Default.SupportAgent,
        "ticket" to Icons.Default.SupportAgent,
        "campaign" to Icons.Default.Campaign,
        "announcements" to Icons.Default.Campaign,
        "car" to Icons.Default.DirectionsCar,
        "ranking" to Icons.Default.EmojiEvents,
        "trophy" to Icons.Default.EmojiEvents,
        "location" to Icons.Default.LocationOn,
        "person" to Icons.Default.Person,
        "profile" to Icons.Default.Badge,
        "account" to Icons.Default.Person,
        "settings" to Icons.Default.Settings,
        "sos" to Icons.Default.Warning,
        "alert" to Icons.Default.NotificationsActive,
        "alerts" to Icons.Default.NotificationsActive,
        "incident" to Icons.Default.Feedback,
        "score" to Icons.Default.Insights,
        "contract" to Icons.AutoMirrored.Filled.Assignment,
        "update" to Icons.Default.SystemUpdate,
    )
    /**
     * "sos" and "contract" have no outlined entry, so outlined() returns their filled icons rather
     * than its fallback.
     */
    private val OUTLINED: Map<String, ImageVector> = mapOf(
        "home" to Icons.Outlined.Home,
        "dashboard" to Icons.Outlined.Home,
        "timer" to Icons.Outlined.Timer,
        "shift" to Icons.Outlined.Timer,
        "attendance" to Icons.Outlined.CalendarMonth,
        "calendar" to Icons.Outlined.CalendarMonth,
        "payments" to Icons.Outlined.Payments,
        "salary" to Icons.Outlined.Payments,
        "document" to Icons.Outlined.Description,
        "documents" to Icons.Outlined.Description,
        "support" to Icons.Outlined.SupportAgent,
        "tickets" to Icons.Outlined.SupportAgent,
        "ticket" to Icons.Outlined.SupportAgent,
        "campaign" to Icons.Outlined.Campaign,
        "announcements" to Icons.Outlined.Campaign,
        "car" to Icons.Outlined.DirectionsCar,
        "ranking" to Icons.Outlined.EmojiEvents,
        "trophy" to Icons.Outlined.EmojiEvents,
        "location" to Icons.Outlined.LocationOn,
        "person" to Icons.Outlined.Person,
        "profile" to Icons.Outlined.Badge,
        "account" to Icons.Outlined.Person,
        "settings" to Icons.Outlined.Settings,
        "alert" to Icons.Outlined.NotificationsActive,
        "alerts" to Icons.Outlined.NotificationsActive,
        "incident" to Icons.Outlined.Feedback,
        "score" to Icons.Outlined.Insights,
        "update" to Icons.Outlined.SystemUpdate,
    )

    /**
     * A key missing from the filled table, including null or blank, yields the fallback, which
     * defaults to the filled Apps icon.
     */
    fun filled(key: String?, fallback: ImageVector = Icons.Default.Apps): ImageVector =
        FILLED[key.normalize()] ?: fallback

    /**
     * The order is outlined table, then filled table, then fallback, so an outlined screen can
     * show a filled glyph. For example, outlined("SOS") misses OUTLINED, hits FILLED and returns
     * the filled Warning icon, not outlined Apps.
     */
    fun outlined(key: String?, fallback: ImageVector = Icons.Outlined.Apps): ImageVector =
        OUTLINED[key.normalize()] ?: FILLED[key.normalize()] ?: fallback

    /** The first filled icon found for the given keys, tried in order. */
    fun best(icon: String?, action: String?, type: String?): ImageVector =
        sequenceOf(icon, action, type).mapNotNull { FILLED[it.normalize()] }.firstOrNull()
            ?: Icons.Default.Apps

    /**
     * Null turns into a key that no table entry has, so it always misses. " Salary " becomes
     * "salary" and finds Payments.
     */
    private fun String?.normalize(): String = this?.trim()?.lowercase().orEmpty()
}
