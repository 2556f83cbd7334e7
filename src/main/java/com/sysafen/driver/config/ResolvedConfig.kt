package com.sysafen.driver.config

import com.sysafen.driver.perfalerts.PerfAlertsSummary

/**
 * The fully-resolved configuration. This is what the UI actually consumes.
 */
data class ResolvedConfig(
    val etag: String = "",
    val configVersion: Int = 0,
    val features: Map<String, FeatureState> = emptyMap(),
    val homeCards: List<HomeCard> = emptyList(),
    val quickActions: List<QuickAction> = emptyList(),
    val bottomNav: List<NavItem> = emptyList(),
    val banners: List<Banner> = emptyList(),
    val alerts: List<Alert> = emptyList(),
    val labels: Map<String, LocalizedText> = emptyMap(),
    val policy: PolicyConfig = PolicyConfig(),
    /** Latest score summary for the subject; null when absent. */
    val score: ScoreSummary? = null,
    /** App-update policy; null when none was provided. */
    val update: UpdatePolicy? = null,
    /** Performance-alerts summary block. */
    val perfAlerts: PerfAlertsSummary = PerfAlertsSummary(),

    /** Notifications summary. Sibling to [perfAlerts]. */
    val notifications: NotificationsSummary = NotificationsSummary(),

    /** True when the value came from the cache. */
    val fromCache: Boolean = false,
    val lastSyncedAt: Long? = null,
    /** The device kill-switch state carried with the snapshot. */
    val deviceEnabled: Boolean = false,
) {
    /** Unread count taken from the notifications summary. */
    val unreadNotifications: Int
        get() = notifications.unread

    /** Count unread alerts. */
    val unreadAlerts: Int
        get() = alerts.count { !it.read }

    /** Resolve a label by key with a fallback. */
    fun label(key: String, fallback: LocalizedText = LocalizedText()): LocalizedText {
        // A label that is present but blank counts as missing, so either case returns the
        // fallback. With no fallback given, the result is a default LocalizedText rather than
        // null, so callers never need a null check.
        return labels[key]?.takeIf { !it.isBlank() } ?: fallback
    }
}
