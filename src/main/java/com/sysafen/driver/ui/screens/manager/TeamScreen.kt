package com.sysafen.driver.ui.screens.manager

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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.SysaFen

/**
 * The team's schedule for one day: a day stepper with the headcount, then the members grouped
 * scheduled, on leave, off and not scheduled.
 */
@Composable
fun TeamScreen(vm: TeamViewModel, onSessionExpired: () -> Unit, onBack: (() -> Unit)? = null) {
    val state by vm.state.collectAsStateWithLifecycle()
    RefreshOnResume { vm.load() }
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    ScreenScaffold(
        title = stringResource(R.string.manager_team_title),
        onBack = onBack,
        onRefresh = vm::load,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            DayStepper(
                date = state.date,
                headcount = state.headcount.takeIf { !state.loading },
                scheduled = state.scheduledCount,
                onPrevious = { vm.stepDay(-1) },
                onToday = vm::goToToday,
                onNext = { vm.stepDay(1) },
            )
            Box(Modifier.fillMaxSize()) {
                when {
                    state.loading && state.groups.isEmpty() -> LoadingState()
                    state.failure != null -> ManagerFailureState(state.failure!!, vm::load)
                    state.empty -> EmptyState(
                        title = stringResource(R.string.manager_team_empty_title),
                        message = stringResource(R.string.manager_team_empty_body),
                    )
                    else -> Refreshable(state.loading, vm::load) {
                        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = SCREEN_PADDING)) {
                            state.groups.forEach { group ->
                                SectionLabel("${stringResource(groupLabel(group.status))} · ${group.members.size}")
                                InsetGroup {
                                    group.members.forEachIndexed { i, m -> GroupedItem(i, group.members.size) { TeamMemberRow(m) } }
                                }
                            }
                            Gap(28)
                        }
                    }
                }
            }
        }
    }
}

/** The viewed date with previous / today / next, and the day's headcount once loaded. */
@Composable
private fun DayStepper(
    date: String,
    headcount: Int?,
    scheduled: Int,
    onPrevious: () -> Unit,
    onToday: () -> Unit,
    onNext: () -> Unit,
) {
    val c = SysaFen.colors
    Column(Modifier.fillMaxWidth().padding(horizontal = SCREEN_PADDING, vertical = 8.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            PlainButton(stringResource(R.string.manager_team_previous_day), onPrevious)
            Text(date, Modifier.weight(1f), color = c.label, style = MaterialTheme.typography.titleSmall, textAlign = TextAlign.Center)
            PlainButton(stringResource(R.string.manager_team_next_day), onNext)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            PlainButton(stringResource(R.string.manager_team_today), onToday)
            // Scheduled over everyone on the rota; a dash until the day has loaded.
            Text(
                "${stringResource(R.string.manager_team_headcount)}: ${headcount?.let { "$scheduled / $it" } ?: "—"}",
                color = c.label2,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/** One member: name, shift window or note, and the day's status. */
@Composable
private fun TeamMemberRow(member: TeamMemberDay) {
    val c = SysaFen.colors
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(member.displayName, color = c.label, style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
            (member.shiftWindow ?: member.note?.takeIf { it.isNotBlank() })?.let { ManagerCaption(it) }
        }
        Spacer(Modifier.width(10.dp))
        StatusPill(text = stringResource(statusLabel(member.status)))
    }
}

private fun groupLabel(status: TeamDayStatus): Int = when (status) {
    TeamDayStatus.SCHEDULED -> R.string.manager_team_group_scheduled
    TeamDayStatus.LEAVE -> R.string.manager_team_group_leave
    TeamDayStatus.OFF -> R.string.manager_team_group_off
    TeamDayStatus.UNSET -> R.string.manager_team_group_unset
}

private fun statusLabel(status: TeamDayStatus): Int = when (status) {
    TeamDayStatus.SCHEDULED -> R.string.manager_team_status_scheduled
    TeamDayStatus.LEAVE -> R.string.manager_team_status_leave
    TeamDayStatus.OFF -> R.string.manager_team_status_off
    TeamDayStatus.UNSET -> R.string.manager_team_status_unset
}
