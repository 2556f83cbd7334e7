/*
 * Renders the manager home hub in Compose, along with the failure card, centered failure state,
 * caption and today-count grid that it shares at module level. The screen collects the view
 * model's state and reloads it on resume, on pull-to-refresh and on retry, all through vm.load. It
 * then shows one of three bodies: a loading indicator, a no-access message when the user has no
 * affordances, or a scrolling column. That column holds today's counts (or a failure card in their
 * place) followed by navigation rows, one per section the affordances allow. Choosing a row hands
 * a route string to onOpen.
 */
package com.sysafen.driver.ui.screens.manager

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AssignmentTurnedIn
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.Today
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.FigureCard
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.NavRow
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Manager home hub: today's counts plus links to the manager sections the
 * user's affordances allow. [onOpen] receives the route of the section to open.
 */
@Composable
public fun ManagerHomeScreen(
    vm: ManagerHomeViewModel,
    onOpen: (section: String) -> Unit,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // Collection is tied to the lifecycle, so flow updates are not collected while the screen is
    // below the started state; each new value recomposes the screen.
    val state by vm.state.collectAsStateWithLifecycle()
    // Reload the hub whenever the screen resumes.
    RefreshOnResume { vm.load() }
    // Keying the effect on the flag means onSessionExpired runs once each time sessionExpired
    // turns true, not on every recomposition while it stays true.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }
    val affordances = state.affordances

    ScreenScaffold(
        title = stringResource(R.string.manager_home_title),
        onBack = onBack,
        onRefresh = vm::load,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
            // Branch order matters: loading is tested first, so the spinner shows even before
            // affordances are known, and the no-access message appears only once loading is false.
            when {
                state.loading -> LoadingState()
                !affordances.hasAny -> EmptyState(
                    title = stringResource(R.string.manager_no_access_title),
                    message = stringResource(R.string.manager_no_access_body),
                )
                else -> Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = SCREEN_PADDING),
                ) {
                    // When a failure is set it replaces the counts grid, so counts are never shown
                    // next to an error; its retry reloads the same way as refresh.
                    if (affordances.canSeeTodayBoard) {
                        SectionLabel(stringResource(R.string.manager_home_today_label))
                        val failure = state.failure
                        if (failure != null) {
                            ManagerFailureCard(failure = failure, onRetry = vm::load)
                        } else {
                            TodayCountsGrid(counts = state.counts)
                        }
                    }
                    SectionLabel(stringResource(R.string.manager_home_sections_label))
                    // The rows are gathered as composable lambdas before any is drawn, so the
                    // total is known for each GroupedItem. For example, a manager allowed only the
                    // today board and reports gets two rows, passed as (0, 2) and (1, 2).
                    val rows = buildList<@Composable () -> Unit> {
                        if (affordances.canSeeTodayBoard) {
                            // The literal is the route handed to onOpen, so it must match whatever
                            // destination the caller maps it to; the same applies to the other
                            // three rows.
                            add { HubRow(R.string.manager_today_title, Icons.Filled.Today, SysaFen.colors.accent) { onOpen("manager_today") } }
                        }
                        // One team row serves both permissions, so seeing either the schedule or
                        // the roster is enough to reach it.
                        if (affordances.canSeeTeamSchedule || affordances.canSeeRoster) {
                            add { HubRow(R.string.manager_team_title, Icons.Filled.Groups, SysaFen.colors.indigo) { onOpen("manager_team") } }
                        }
                        // Approvals appears when any queue is available, not for one specific
                        // queue.
                        if (affordances.hasAnyQueue) {
                            add { HubRow(R.string.manager_approvals_title, Icons.Filled.AssignmentTurnedIn, SysaFen.colors.orange) { onOpen("manager_approvals") } }
                        }
                        if (affordances.canViewReports) {
                            add { HubRow(R.string.manager_reports_title, Icons.Filled.BarChart, SysaFen.colors.teal) { onOpen("manager_reports") } }
                        }
                    }
                    InsetGroup {
                        rows.forEachIndexed { index, row ->
                            GroupedItem(index, rows.size) { row() }
                        }
                    }
                    // Trailing space keeps the last row clear of the bottom edge when scrolled to
                    // the end.
                    Gap(28)
                }
            }
        }
    }
}

@Composable
private fun HubRow(
    titleRes: Int,
    icon: ImageVector,
    tint: Color,
    onClick: () -> Unit,
) {
    // Only resolves the title resource and forwards everything else, giving all hub rows the same
    // NavRow setup.
    NavRow(title = stringResource(titleRes), icon = icon, iconTint = tint, onClick = onClick)
}

/** Small caption text, in the secondary label color unless [color] is given. */
@Composable
internal fun ManagerCaption(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
) {
    // Text alignment is fixed to Start and the style to bodySmall, so only the text, modifier and
    // color vary between callers.
    Text(
        text = text,
        modifier = modifier,
        color = color ?: SysaFen.colors.label2,
        style = MaterialTheme.typography.bodySmall,
        textAlign = TextAlign.Start,
    )
}

/**
 * Failure card for the manager surfaces: an icon and tone per failure kind,
 * the failure's title and body, and a retry button when the failure is
 * retryable.
 */
@Composable
internal fun ManagerFailureCard(
    failure: ManagerFailure,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = SysaFen.colors
    // Subtypes are matched in order and any kind not listed falls to the red error icon. For
    // example, OutOfScope maps to LocationOff in orange, while Offline and Unavailable share the
    // gray tone with different icons.
    val (icon, tone) = when (failure) {
        is ManagerFailure.Offline -> Icons.Filled.CloudOff to colors.gray
        is ManagerFailure.PermissionDenied -> Icons.Filled.Block to colors.red
        is ManagerFailure.OutOfScope -> Icons.Filled.LocationOff to colors.orange
        is ManagerFailure.Unavailable -> Icons.Filled.Info to colors.gray
        else -> Icons.Filled.ErrorOutline to colors.red
    }
    // The caller's modifier goes on this outer column, so it covers both the card and the optional
    // retry button below it.
    Column(modifier = modifier.fillMaxWidth()) {
        PaperCard {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The icon has no content description because the title text beside it carries
                    // the meaning.
                    Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = tone)
                    Spacer(Modifier.width(10.dp))
                    Text(stringResource(failure.titleRes), color = colors.label, style = MaterialTheme.typography.titleMedium)
                }
                Gap(6)
                // A non-blank body shipped with the failure wins over the fallback copy.
                val body = failure.body?.takeIf { it.isNotBlank() } ?: stringResource(failure.fallbackBodyRes)
                Text(body, color = colors.label2, style = MaterialTheme.typography.bodyMedium)
            }
        }
        // Only retryable failures offer a retry button.
        if (failure.retryable) {
            Gap(10)
            // The button only invokes onRetry. The card itself holds no state and does not hide
            // after it is tapped.
            PlainButton(text = stringResource(R.string.common_retry), onClick = onRetry)
        }
    }
}

/**
 * Centered full-size variant of [ManagerFailureCard] that fills a whole body
 * slot.
 */
@Composable
internal fun ManagerFailureState(
    failure: ManagerFailure,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier sizes this box, not the card, and the card is centered inside it both
    // ways with the standard horizontal screen padding.
    Box(
        modifier = modifier.fillMaxSize().padding(horizontal = SCREEN_PADDING),
        contentAlignment = Alignment.Center,
    ) { ManagerFailureCard(failure = failure, onRetry = onRetry) }
}

/**
 * Two-by-two grid of today's counts: present, late, absent and on leave.
 * A late count above zero is shown in orange, an absent count above zero in red.
 */
@Composable
internal fun TodayCountsGrid(
    counts: TodayCounts,
    modifier: Modifier = Modifier,
) {
    val colors = SysaFen.colors
    Column(modifier = modifier.fillMaxWidth()) {
        // Each card carries weight 1f, so the two split the row width equally after the 10 dp gap
        // between them.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            FigureCard(
                value = counts.present.toString(),
                label = stringResource(R.string.manager_count_present),
                color = colors.label,
                modifier = Modifier.weight(1f),
            )
            // The tint depends only on the sign of the count: late = 3 shows orange, late = 0
            // shows the normal label color.
            FigureCard(
                value = counts.late.toString(),
                label = stringResource(R.string.manager_count_late),
                color = if (counts.late > 0) colors.orange else colors.label,
                modifier = Modifier.weight(1f),
            )
        }
        // The vertical gap matches the 10 dp horizontal spacing, keeping the grid evenly spaced.
        Gap(10)
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Absent follows the same rule in red: absent = 1 shows red, absent = 0 shows the
            // label color. Present and on-leave always use the label color.
            FigureCard(
                value = counts.absent.toString(),
                label = stringResource(R.string.manager_count_absent),
                color = if (counts.absent > 0) colors.red else colors.label,
                modifier = Modifier.weight(1f),
            )
            FigureCard(
                value = counts.onLeave.toString(),
                label = stringResource(R.string.manager_count_on_leave),
                color = colors.label,
                modifier = Modifier.weight(1f),
            )
        }
    }
}
