/*
 * Turns performance-alert codes and metric records into display text and theme colors for the
 * Performance Alerts screens, and supplies a pill-shaped filter chip. The severity and status
 * helpers come in label, tone and container sets that share the same code groups, so a badge's
 * text, foreground and background stay consistent. Metric formatting runs through perfNumber for
 * the digits and perfUnit for the suffix, which perfMetricValue and perfMetricThreshold both
 * append.
 */
package com.sysafen.driver.ui.screens.perfalerts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.perfalerts.PerfAlertMetrics
import com.sysafen.driver.ui.theme.SysaFen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor

/**
 * UI formatting helpers shared by the Performance Alerts screens.
 *
 * Unknown severity codes fall back to the "low" label and unknown status codes
 * to the "sent" label.
 */

@Composable
internal fun perfSeverityLabel(severity: String): String = when (severity) {
    "critical" -> stringResource(R.string.perf_alerts_severity_critical)
    "high" -> stringResource(R.string.perf_alerts_severity_high)
    "medium" -> stringResource(R.string.perf_alerts_severity_medium)
    else -> stringResource(R.string.perf_alerts_severity_low)
}

/**
 * Foreground color for a severity badge; pair it with perfSeverityContainer, which matches the
 * same codes.
 */
@Composable
internal fun perfSeverityTone(severity: String): Color = when (severity) {
    "critical" -> SysaFen.colors.red
    "high" -> SysaFen.colors.orange
    "medium" -> SysaFen.colors.yellow
    else -> SysaFen.colors.accent
}

/**
 * Medium has no soft token here, so it uses yellow at 18% alpha instead.
 */
@Composable
internal fun perfSeverityContainer(severity: String): Color = when (severity) {
    "critical" -> SysaFen.colors.redSoft
    "high" -> SysaFen.colors.orangeSoft
    "medium" -> SysaFen.colors.yellow.copy(alpha = 0.18f)
    else -> SysaFen.colors.accentSoft
}

@Composable
internal fun perfStatusLabel(status: String): String = when (status) {
    "CREATED" -> stringResource(R.string.perf_alerts_status_created)
    "SENT" -> stringResource(R.string.perf_alerts_status_sent)
    "DELIVERED" -> stringResource(R.string.perf_alerts_status_delivered)
    "READ" -> stringResource(R.string.perf_alerts_status_read)
    "ACKNOWLEDGED" -> stringResource(R.string.perf_alerts_status_acknowledged)
    "ESCALATED" -> stringResource(R.string.perf_alerts_status_escalated)
    "RESOLVED" -> stringResource(R.string.perf_alerts_status_resolved)
    "FAILED" -> stringResource(R.string.perf_alerts_status_failed)
    else -> stringResource(R.string.perf_alerts_status_sent)
}

/**
 * CREATED, SENT, DELIVERED and any unknown status all fall to accent.
 */
@Composable
internal fun perfStatusTone(status: String): Color = when (status) {
    "ACKNOWLEDGED", "RESOLVED" -> SysaFen.colors.green
    "ESCALATED", "FAILED" -> SysaFen.colors.red
    "READ" -> SysaFen.colors.label2
    else -> SysaFen.colors.accent
}

/**
 * Groups codes exactly as perfStatusTone does, so tone and container always match.
 */
@Composable
internal fun perfStatusContainer(status: String): Color = when (status) {
    "ACKNOWLEDGED", "RESOLVED" -> SysaFen.colors.greenSoft
    "ESCALATED", "FAILED" -> SysaFen.colors.redSoft
    "READ" -> SysaFen.colors.fill
    else -> SysaFen.colors.accentSoft
}

/**
 * Humanises a metric identifier. Known metrics get a localized phrase; a blank
 * one gets the generic "value" label and any other is shown as is.
 */
@Composable
internal fun perfMetricLabel(metric: String): String = when (metric) {
    "delay_rate" -> stringResource(R.string.perf_alerts_metric_delay_rate)
    "cancel_rate" -> stringResource(R.string.perf_alerts_metric_cancel_rate)
    "rejected_orders" -> stringResource(R.string.perf_alerts_metric_rejected_orders)
    "on_time_rate" -> stringResource(R.string.perf_alerts_metric_on_time_rate)
    "orders" -> stringResource(R.string.perf_alerts_metric_orders)
    "hours" -> stringResource(R.string.perf_alerts_metric_hours)
    "wallet" -> stringResource(R.string.perf_alerts_metric_wallet)
    "absent" -> stringResource(R.string.perf_alerts_metric_absent)
    else -> if (metric.isBlank()) stringResource(R.string.perf_alerts_metric_value) else metric
}

@Composable
internal fun perfMetricValue(m: PerfAlertMetrics): String = when {
    // Absent metrics and is_true checks are shown as yes/no rather than as a number.
    m.metric == "absent" || m.operator == "is_true" -> {
        val value = m.value
        if (value == null) {
            "—"
        } else {
            // Any value of 1.0 or more counts as yes, so 0.5 shows "no" and 2.0 shows "yes".
            val yes = value >= 1.0
            stringResource(
                if (yes) R.string.perf_alerts_yes else R.string.perf_alerts_no,
            )
        }
    }
    else -> "${perfNumber(m.value)}${perfUnit(m)}"
}

@Composable
internal fun perfMetricThreshold(m: PerfAlertMetrics): String {
    // An is_true check always shows "yes", whatever threshold is stored.
    if (m.operator == "is_true") return stringResource(R.string.perf_alerts_yes)
    val threshold = m.threshold ?: return "—"
    // Codes not listed get no prefix, leaving only the number and unit.
    val prefix = when (m.operator) {
        "gt" -> "> "
        "lt" -> "< "
        "gte" -> "≥ "
        "lte" -> "≤ "
        "eq" -> "= "
        else -> ""
    }
    // Example: gte with threshold 90.0 on on_time_rate gives "≥ 90%".
    return "$prefix${perfNumber(threshold)}${perfUnit(m)}"
}

/**
 * Branch order matters: a metric ending in _rate gets "%" even if its unit is "sar". Wallet gets "
 * SAR" when its unit is blank. Count, bool and hours add nothing, and any other unit such as "km"
 * is appended after a space.
 */
private fun perfUnit(metrics: PerfAlertMetrics): String = when {
    metrics.unit == "percent" || metrics.metric.endsWith("_rate") -> "%"
    metrics.unit == "sar" || metrics.metric == "wallet" -> " SAR"
    metrics.unit.isBlank() || metrics.unit == "count" ||
        metrics.unit == "bool" || metrics.unit == "hours" -> ""
    else -> " ${metrics.unit}"
}

internal fun perfNumber(value: Double?): String {
    if (value == null) return "—"
    // Whole numbers print without decimals, so 12.0 becomes "12", while 12.34 becomes "12.3". The
    // 1e12 bound keeps toLong well inside Long range, and larger values use the decimal format.
    // Locale.US keeps the separator a dot whatever the device locale.
    return if (value == floor(value) && abs(value) < 1e12) value.toLong().toString()
    else String.format(Locale.US, "%.1f", value)
}

/** Format an epoch-millis instant as `yyyy/MM/dd HH:mm`. */
internal fun perfTimestamp(epochMillis: Long): String =
    SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(Date(epochMillis))

/** A filter chip, filled with [accent] while selected. */
@Composable
internal fun PerfChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    accent: Color = SysaFen.colors.accent,
) {
    val sp = SysaFen.colors
    // Clip comes before background so the fill follows the rounded shape. Clickable comes before
    // padding so the padded area also takes taps. A 999.dp radius makes a full pill at any chip
    // height.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(if (selected) accent else sp.card)
            .clickable(
                onClick = onClick,
            )
            .padding(horizontal = 12.dp, vertical = 7.dp),
    ) {
        // Text switches to onAccent when selected so it stays readable on the accent fill.
        Text(
            text,
            style = MaterialTheme.typography.labelMedium,
            color = if (selected) sp.onAccent else sp.label,
        )
    }
}
