package com.sysafen.driver.ui.screens.perfalerts

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.perfalerts.PerfAlert
import com.sysafen.driver.perfalerts.PerfAlertView
import com.sysafen.driver.perfalerts.PerfAlertVocabulary
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.ListRow
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.SysaFen

/**
 * The performance-alerts feed: one tab per [PerfAlertView] with its count, platform / severity /
 * date filters, and the alerts of the selected pane; a tap opens the alert's detail by id.
 */
@Composable
fun PerfAlertsScreen(viewModel: PerfAlertsViewModel, onAlertSelect: (String) -> Unit, onBack: () -> Unit) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val arabic = AppLocale.isRtl()
    RefreshOnResume { viewModel.refresh() }
    ScreenScaffold(title = stringResource(R.string.perf_alerts_title), onBack = onBack, onRefresh = viewModel::refresh) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            ViewTabs(state.view, state, viewModel::setView)
            Filters(state, arabic, viewModel)
            // The spinner shows only while nothing, not even the cache, is on screen.
            if (state.loading && state.alerts.isEmpty()) LoadingState()
            else Refreshable(state.refreshing, viewModel::refresh) {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = SCREEN_PADDING, top = 8.dp, end = SCREEN_PADDING, bottom = 24.dp),
                ) {
                    if (state.alerts.isEmpty()) item(key = "empty") {
                        EmptyState(stringResource(R.string.perf_alerts_empty_title), stringResource(R.string.perf_alerts_empty_body))
                    }
                    itemsIndexed(state.alerts, key = { _, alert -> alert.id }) { i, alert ->
                        PerfAlertRow(alert, i, state.alerts.size, arabic) { onAlertSelect(alert.id) }
                    }
                    if (state.fromCache) item(key = "cached", content = cachedNoticeItem)
                }
            }
        }
    }
}

/** The panes as scrollable tabs, each labelled with its count. */
@Composable
private fun ViewTabs(selected: PerfAlertView, state: PerfAlertsUiState, onSelect: (PerfAlertView) -> Unit) {
    ScrollableTabRow(selectedTabIndex = selected.ordinal, edgePadding = SCREEN_PADDING, containerColor = SysaFen.colors.ground) {
        PerfAlertView.entries.forEach { view ->
            Tab(
                selected = view == selected,
                onClick = { onSelect(view) },
                text = { Text("${stringResource(viewLabel(view))} (${state.counts.forView(view)})") },
            )
        }
    }
}

private fun viewLabel(view: PerfAlertView): Int = when (view) {
    PerfAlertView.NEW -> R.string.perf_alerts_tab_new
    PerfAlertView.UNREAD -> R.string.perf_alerts_tab_unread
    PerfAlertView.ACKNOWLEDGED -> R.string.perf_alerts_tab_acknowledged
    PerfAlertView.RESOLVED -> R.string.perf_alerts_tab_resolved
    PerfAlertView.ESCALATED -> R.string.perf_alerts_tab_escalated
    PerfAlertView.HISTORY -> R.string.perf_alerts_tab_history
}

/** Platform (from the cached alerts), severity and date-range chips; "all" clears a filter. */
@Composable
private fun Filters(state: PerfAlertsUiState, arabic: Boolean, vm: PerfAlertsViewModel) {
    ChipRow {
        PerfChip(stringResource(R.string.perf_alerts_filter_platform_all), state.platform == null, { vm.setPlatform(null) })
        state.platforms.forEach { p ->
            PerfChip(p.label(arabic), state.platform == p.id, { vm.setPlatform(p.id) })
        }
    }
    ChipRow {
        PerfChip(stringResource(R.string.perf_alerts_filter_severity_all), state.severity == null, { vm.setSeverity(null) })
        PerfAlertVocabulary.SEVERITIES.reversed().forEach { s ->
            PerfChip(perfSeverityLabel(s), state.severity == s, { vm.setSeverity(s) }, perfSeverityTone(s))
        }
    }
    ChipRow {
        PerfDateRange.entries.forEach { r ->
            val label = when (r) {
                PerfDateRange.ALL -> R.string.perf_alerts_filter_date_all
                PerfDateRange.LAST_7 -> R.string.perf_alerts_filter_date_7
                PerfDateRange.LAST_30 -> R.string.perf_alerts_filter_date_30
            }
            PerfChip(stringResource(label), state.range == r, { vm.setRange(r) })
        }
    }
}

@Composable
private fun ChipRow(content: @Composable () -> Unit) {
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = SCREEN_PADDING, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) { content() }
}

/** One alert: title, platform and time, with its severity pill; unread alerts show "Unread". */
@Composable
private fun PerfAlertRow(alert: PerfAlert, index: Int, count: Int, arabic: Boolean, onClick: () -> Unit) {
    GroupedItem(index, count) {
        val sub = listOf(alert.platform.label(arabic), perfTimestamp(alert.sentAt ?: alert.createdAt))
            .filter { it.isNotBlank() }.joinToString(" · ")
        ListRow(
            title = alert.title.get(arabic).ifBlank { stringResource(R.string.perf_alerts_notification_title) },
            subtitle = if (alert.isRead) sub else "${stringResource(R.string.perf_alerts_unread_count)} · $sub",
            onClick = onClick,
            trailing = {
                StatusPill(perfSeverityLabel(alert.severity), perfSeverityTone(alert.severity), perfSeverityContainer(alert.severity))
            },
        )
    }
}
