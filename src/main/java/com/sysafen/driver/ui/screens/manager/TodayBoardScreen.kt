package com.sysafen.driver.ui.screens.manager

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.config.AttendanceState
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.screens.hotel.hotelStateTone
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Today's attendance board: the day's counts, then the team grouped late, absent, on leave and
 * present, one row per person with the shift window and the attendance state.
 */
@Composable
fun TodayBoardScreen(vm: TodayBoardViewModel, onSessionExpired: () -> Unit, onBack: (() -> Unit)? = null) {
    val state by vm.state.collectAsStateWithLifecycle()
    RefreshOnResume { vm.load() }
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    ScreenScaffold(
        title = stringResource(R.string.manager_today_title),
        onBack = onBack,
        onRefresh = vm::load,
        subtitle = state.date,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when {
                // A refresh keeps the groups on screen; only a first load shows the spinner.
                state.loading && state.groups.isEmpty() -> LoadingState()
                state.failure != null -> ManagerFailureState(state.failure!!, vm::load)
                state.empty -> EmptyState(
                    title = stringResource(R.string.manager_today_empty_title),
                    message = stringResource(R.string.manager_today_empty_body),
                )
                else -> Refreshable(state.loading, vm::load) {
                    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = SCREEN_PADDING)) {
                        SectionLabel(stringResource(R.string.manager_home_today_label))
                        TodayCountsGrid(counts = state.counts)
                        state.groups.forEach { group ->
                            SectionLabel("${stringResource(groupLabel(group.kind))} · ${group.rows.size}")
                            InsetGroup {
                                group.rows.forEachIndexed { i, row -> GroupedItem(i, group.rows.size) { TodayRowItem(row) } }
                            }
                        }
                        Gap(28)
                    }
                }
            }
        }
    }
}

/** One person on the board: name, shift window and state pill. */
@Composable
private fun TodayRowItem(row: TodayRow) {
    val c = SysaFen.colors
    val (fg, bg) = hotelStateTone(row.state)
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(row.displayName, color = c.label, style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
            row.shiftWindow?.let { ManagerCaption(it) }
        }
        Spacer(Modifier.width(10.dp))
        StatusPill(text = stringResource(stateLabel(row.state)), fg = fg, bg = bg)
    }
}

private fun groupLabel(kind: TodayGroupKind): Int = when (kind) {
    TodayGroupKind.LATE -> R.string.manager_group_late
    TodayGroupKind.ABSENT -> R.string.manager_group_absent
    TodayGroupKind.ON_LEAVE -> R.string.manager_group_on_leave
    TodayGroupKind.PRESENT -> R.string.manager_group_present
}

private fun stateLabel(state: AttendanceState): Int = when (state) {
    AttendanceState.PRESENT -> R.string.manager_state_present
    AttendanceState.LATE -> R.string.manager_state_late
    AttendanceState.ABSENT -> R.string.manager_state_absent
    AttendanceState.ON_LEAVE -> R.string.manager_state_on_leave
    AttendanceState.EARLY_CHECKOUT -> R.string.manager_state_early_checkout
    AttendanceState.PENDING -> R.string.manager_state_pending
    AttendanceState.PENDING_SYNC -> R.string.manager_state_pending_sync
    AttendanceState.CORRECTION_REQUIRED -> R.string.manager_state_correction
    AttendanceState.UNKNOWN -> R.string.manager_state_unknown
}
