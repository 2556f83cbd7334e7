/*
 * Shows a manager's attendance report, driven entirely by the state that ReportsViewModel exposes.
 * The screen collects that state, then shows one of four views: loading, failure, empty or the
 * report. Every user action goes back to the view model: range chips call vm.selectRange, while
 * refresh and retry call vm.load. The report view stacks an optional totals group, one grouped row
 * per person and an export banner that appears when state.canExport is true. The private helpers
 * hold no state and read only their arguments and the SysaFen colors.
 */
package com.sysafen.driver.ui.screens.manager

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.sysafen.driver.R
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.NoticeBanner
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.theme.SysaFen

/** Attendance report for the selected range: totals, per-person rows and, when allowed, an
 *  export notice. Report rows are not clickable. Pull-to-refresh reloads the report. */
@Composable
fun ReportsScreen(
    vm: ReportsViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // flow is not collected while the screen is in the background.
    val state by vm.state.collectAsStateWithLifecycle()
    // vm.load is wired three ways: through RefreshOnResume here, the scaffold's refresh action and
    // pull-to-refresh below.
    RefreshOnResume { vm.load() }
    // Keying the effect on the flag means it runs again only when the flag changes. So
    // onSessionExpired is called once each time the flag turns true, not on every recomposition.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    // The subtitle is shown only when from is non-blank. For example, from "A" and to "B" give "A
    // → B", while a null or blank from gives no subtitle.
    ScreenScaffold(
        title = stringResource(R.string.manager_reports_title),
        onBack = onBack,
        onRefresh = vm::load,
        subtitle = state.from?.takeIf { it.isNotBlank() }?.let { "$it → ${state.to}" }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            RangePicker(range = state.range, onSelect = vm::selectRange)
            Box(Modifier.fillMaxSize()) {
                when {
                    // The order of the branches matters. The spinner replaces the report only on a
                    // first load with no rows, so a reload keeps the existing list under
                    // Refreshable. A failure is checked before empty, so an error wins over the
                    // empty message.
                    state.loading && state.rows.isEmpty() -> LoadingState()
                    // state is a delegated local, and Kotlin does not smart-cast a property read
                    // through it, so the null check above still needs !! here.
                    state.failure != null -> ManagerFailureState(state.failure!!, vm::load)
                    state.empty -> EmptyState(
                        stringResource(R.string.manager_reports_empty_title),
                        stringResource(R.string.manager_reports_empty_body)
                    )
                    else -> Refreshable(state.loading, vm::load) {
                        Column(
                            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = SCREEN_PADDING),
                            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                        ) {
                            // The totals section is left out when totals is null. Totals use the
                            // same ReportRow type as the per-person rows.
                            state.totals?.let {
                                SectionLabel(stringResource(R.string.manager_reports_totals))
                                InsetGroup { TotalsRows(it) }
                            }
                            // The people count in the label comes from rows.size, so it always
                            // matches the number of rows drawn below.
                            SectionLabel(stringResource(R.string.manager_reports_people, state.rows.size))
                            // Each row passes its index and the list size to GroupedItem, the same
                            // convention TotalsRows follows.
                            InsetGroup { state.rows.forEachIndexed { i, row -> GroupedItem(i, state.rows.size) { ReportPersonRow(row) } } }
                            if (state.canExport) {
                                Gap(18)
                                NoticeBanner(
                                    text = stringResource(R.string.manager_reports_export_body),
                                    icon = Icons.Filled.Download,
                                    accent = SysaFen.colors.accent,
                                    background = SysaFen.colors.accentSoft
                                )
                            }
                            Gap(28)
                        }
                    }
                }
            }
        }
    }
}

@Composable private fun RangePicker(range: ReportRange, onSelect: (ReportRange) -> Unit) {
    val c = SysaFen.colors
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = SCREEN_PADDING, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Draws one chip per ReportRange entry, in the enum's declaration order. The weight(1f)
        // splits the row width equally among the chips.
        ReportRange.entries.forEach { option ->
            val selected = option == range
            // The 999.dp corner radius is larger than half the chip height, so the chip gets fully
            // rounded pill ends. A chip counts as selected by plain equality with range.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (selected) c.accent else c.card)
                    .clickable { onSelect(option) }
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                // The label is built from option.days, so each entry supplies its own day count.
                Text(
                    text = stringResource(R.string.manager_reports_last_days, option.days),
                    color = if (selected) c.onAccent else c.label,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
    }
}

/**
 * The totals form one five-item group: four day counts at indices 0 to 3 and worked hours at index
 * 4. Adding a row means changing every literal 5, and the 4 as well.
 */
@Composable private fun TotalsRows(totals: ReportRow) {
    listOf(
        R.string.manager_reports_present_days to totals.presentDays.toString(),
        R.string.manager_reports_absent_days to totals.absentDays.toString(),
        R.string.manager_reports_late_days to totals.lateDays.toString(),
        R.string.manager_reports_leave_days to totals.leaveDays.toString()
    ).forEachIndexed { i, (label, value) ->
        GroupedItem(i, 5) { DataRow(label = stringResource(label), value = value) }
    }
    // workedHours is already a String, so it is passed as is and is the only value shown with
    // emphasis.
    GroupedItem(4, 5) {
        DataRow(label = stringResource(R.string.manager_reports_worked_hours), value = totals.workedHours, valueEmphasis = true)
    }
}

@Composable private fun ReportPersonRow(row: ReportRow) {
    val c = SysaFen.colors
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 11.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The weight on the name lets it take the remaining width and ellipsize. That keeps the
        // hours text at full width.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = row.displayName,
                style = MaterialTheme.typography.bodyLarge,
                color = c.label,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.width(10.dp))
            Text(text = stringResource(R.string.manager_reports_hours_value, row.workedHours), style = MaterialTheme.typography.bodyLarge, color = c.label2)
        }
        // The four counts are joined with " · " into one caption. The caption turns orange when
        // absentDays is above zero; otherwise the color is null and the choice is left to
        // ManagerCaption.
        ManagerCaption(
            listOf(
                stringResource(R.string.manager_reports_caption_present, row.presentDays),
                stringResource(R.string.manager_reports_caption_absent, row.absentDays),
                stringResource(R.string.manager_reports_caption_late, row.lateDays),
                stringResource(R.string.manager_reports_caption_leave, row.leaveDays)
            ).joinToString(" · "),
            color = if (row.absentDays > 0) c.orange else null
        )
    }
}
