package com.sysafen.driver.perfalerts

/**
 * PerfAlertMetrics — the typed, null-safe snapshot of the metrics that
 * triggered a performance alert. Built from the tolerant
 * [com.sysafen.driver.data.remote.PerfAlertMetricsDto]: every field is
 * optional on the wire, so every field is concrete here.
 */
data class PerfAlertMetrics(
    val metric: String = "",
    val operator: String = "",
    val threshold: Double? = null,
    val value: Double? = null,
    val unit: String = "",
    val orders: Double? = null,
    val hours: Double? = null,
)
