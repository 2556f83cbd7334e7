package com.sysafen.driver.ui.screens.inbox

/**
 * One inbox item after mapping: every string trimmed and never null, [severity] normalized by
 * [InboxSeverity], [at] 0 when the server sent no time. [serverRead] is null when unknown.
 */
data class InboxEntry(
    val id: String,
    val source: String,
    val type: String,
    val titleAr: String,
    val titleEn: String,
    val bodyAr: String,
    val bodyEn: String,
    val severity: String,
    val at: Long,
    val serverRead: Boolean?,
    /** Deep-link route key, or empty. */
    val route: String,
    val routeArg: String,
    val status: String,
)
