/*
 * Renders the detail view of one performance alert. PerfAlertDetailScreen asks the view model to
 * open the alert by id, collects its detail state, and shows a loading, not-found or alert body.
 * AlertBody lays out a scrollable column with a header card, a details group, a timeline of
 * lifecycle timestamps, and either an acknowledge button or a completion banner. Acknowledging
 * goes back through the view model, and the state's acking flag drives the button's spinner, while
 * one-shot notices surface as a snackbar.
 */
package com.sysafen.driver.ui.screens.perfalerts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.perfalerts.PerfAlert
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.NoticeBanner
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.SysaFen

/**
 * The caller passes in the language choice, so every localized text here uses the same one.
 * Severity sets both the tone and container colors, which are shared by both pills and the
 * highlighted metric value.
 */
@Composable
private fun AlertBody(alert: PerfAlert, arabic: Boolean, acking: Boolean,
                      onAcknowledge: () -> Unit, modifier: Modifier = Modifier) {
    val colors = SysaFen.colors
    val tone = perfSeverityTone(alert.severity)
    val container = perfSeverityContainer(alert.severity)
    // If the localized title is blank, the generic notification title string is used instead, so
    // the header is never empty.
    val title = alert.title.get(arabic).ifBlank { stringResource(R.string.perf_alerts_notification_title) }
    val body = alert.body.get(arabic)
    val metrics = alert.metrics

    Column(modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = SCREEN_PADDING, vertical = 8.dp)) {
        // Platform and severity pills, then the title and the body line.
        PaperCard {
            Column(Modifier.padding(16.dp)) {
                Row { StatusPill(alert.platform.label(arabic), tone, container)
                    Spacer(Modifier.width(6.dp))
                    StatusPill(perfSeverityLabel(alert.severity), tone, container) }
                Gap(10)
                Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = colors.label)
                if (!body.isBlank()) {
                    Gap(6)
                    Text(body, style = MaterialTheme.typography.bodyLarge, color = colors.label2)
                }
            }
        }

        SectionLabel(stringResource(R.string.perf_alerts_details))
        // Platform · period · metric/value · threshold · orders · hours ·
        // status · escalation rows.
        InsetGroup {
            DataRow(stringResource(R.string.perf_alerts_platform), alert.platform.label(arabic))
            RowDivider()
            DataRow(stringResource(R.string.perf_alerts_period), alert.periodKey.ifBlank { "—" })
            // The metric row and the threshold row appear together when either a metric name or a
            // value exists. For example, metric "orders" with a null value still shows both rows,
            // formatted by the perf helpers.
            if (metrics.metric.isNotBlank() || metrics.value != null) {
                // Each optional row puts its divider before itself, so the group never starts or
                // ends with a stray divider.
                RowDivider()
                DataRow(perfMetricLabel(metrics.metric), perfMetricValue(metrics),
                    valueColor = tone, bold = true)
                RowDivider()
                DataRow(stringResource(R.string.perf_alerts_metric_threshold), perfMetricThreshold(metrics))
            }
            // The order count gets its own row only when "orders" is not already the alert's
            // metric, so it is never shown twice.
            metrics.orders?.let { if (metrics.metric != "orders") { RowDivider()
                DataRow(stringResource(R.string.perf_alerts_metric_orders), perfNumber(it.toDouble())) } }
            // Hours follow the same rule and are skipped when "hours" is the metric.
            metrics.hours?.let { if (metrics.metric != "hours") { RowDivider()
                DataRow(stringResource(R.string.perf_alerts_metric_hours), perfNumber(it.toDouble())) } }
            RowDivider()
            DataRow(stringResource(R.string.perf_alerts_status), perfStatusLabel(alert.status),
                valueColor = perfStatusTone(alert.status))
            // Only levels above zero add a row, shown in red with the level formatted into the
            // string.
            if (alert.escalationLevel > 0) {
                RowDivider()
                DataRow(stringResource(R.string.perf_alerts_escalation),
                    stringResource(R.string.perf_alerts_escalation_level, alert.escalationLevel),
                    valueColor = colors.red)
            }
        }

        // Lifecycle timestamps; "sent" falls back to the creation time when it is set.
        SectionLabel(stringResource(R.string.perf_alerts_timeline))
        // Pairs of label resource and timestamp are built in display order, and listOfNotNull
        // drops the missing ones. sentAt wins when present. Otherwise createdAt is used only if it
        // is positive, so an alert with no sentAt and a createdAt of 0 has no sent row.
        val stamps = listOfNotNull(
            (alert.sentAt ?: alert.createdAt.takeIf { it > 0 })
                ?.let { R.string.perf_alerts_at_sent to it },
            alert.deliveredAt?.let { R.string.perf_alerts_at_delivered to it },
            alert.readAt?.let { R.string.perf_alerts_at_read to it },
            alert.acknowledgedAt?.let { R.string.perf_alerts_at_acknowledged to it },
            alert.escalatedAt?.let { R.string.perf_alerts_at_escalated to it },
            alert.resolvedAt?.let { R.string.perf_alerts_at_resolved to it },
        )
        // With no timestamps the group is skipped, but the timeline label above still renders.
        if (stamps.isNotEmpty()) {
            InsetGroup {
                // Dividers go only between rows, never before the first one.
                stamps.forEachIndexed { index, stamp ->
                    if (index > 0) RowDivider()
                    DataRow(stringResource(stamp.first), perfTimestamp(stamp.second))
                }
            }
        }

        Gap(20)
        // Acknowledge button while the alert is still open; otherwise a done/resolved note.
        if (!alert.isAcknowledged && !alert.isResolved) {
            // The button shows its loading state while the acknowledge request is running.
            PrimaryButton(stringResource(R.string.perf_alerts_ack_button), onAcknowledge,
                Modifier.fillMaxWidth(), Icons.Default.CheckCircle, loading = acking)
        } else {
            // Resolved takes priority: an alert that is both acknowledged and resolved shows the
            // resolved note.
            NoticeBanner(stringResource(
                if (alert.isResolved) R.string.perf_alerts_resolved_note
                else R.string.perf_alerts_ack_done),
                Icons.Default.CheckCircle, colors.green, colors.greenSoft)
        }
        Gap(32)
    }
}

@Composable
fun PerfAlertDetailScreen(vm: PerfAlertsViewModel, alertId: String, onBack: (() -> Unit)? = null) {
    val detail by vm.detail.collectAsStateWithLifecycle()
    // The RTL flag stands in for the Arabic choice and is passed down to every localized field.
    val arabic = AppLocale.isRtl()
    // remember keeps one SnackbarHostState across recompositions.
    val snackbar = remember { SnackbarHostState() }
    // Keyed on alertId, so a new id reopens the alert while recompositions with the same id do not
    // call open again.
    LaunchedEffect(alertId) { vm.open(alertId) }
    // Shows the view model's notice once as a snackbar, then clears it.
    val detailNotice = detail.notice
    // The string is resolved here in composition because stringResource is composable and cannot
    // run inside the effect's coroutine.
    val noticeText = detailNotice?.let { stringResource(it) }
    LaunchedEffect(detailNotice) {
        // showSnackbar suspends until the snackbar times out or is dismissed, and only then is the
        // notice cleared.
        if (noticeText != null) { snackbar.showSnackbar(noticeText, duration = SnackbarDuration.Short)
            vm.dismissNotice() }
    }

    ScreenScaffold(title = stringResource(R.string.perf_alerts_detail_title),
        onBack = onBack, snackbarHostState = snackbar) { padding ->
        val alert = detail.alert
        when {
            // The loading view appears only when no alert is held yet, so an alert already loaded
            // stays visible during a reload.
            alert == null && detail.loading -> LoadingState(Modifier.padding(padding))
            // Once loading ends with no alert, the not-found empty state is shown.
            alert == null -> EmptyState(stringResource(R.string.perf_alerts_not_found), modifier = Modifier.padding(padding))
            else -> AlertBody(alert = alert, arabic = arabic, acking = detail.acking,
                onAcknowledge = { vm.acknowledge(alert.id) },
                modifier = Modifier.padding(padding))
        }
    }
}
