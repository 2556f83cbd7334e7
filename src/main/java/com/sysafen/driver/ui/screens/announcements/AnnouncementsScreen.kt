/*
 * Renders the announcements screen from a view model's state flow, showing exactly one of loading,
 * offline, failure, empty or list content. The screen collects state in a lifecycle-aware way,
 * hands vm.load to resume, refresh and retry hooks, and calls the caller's session-expiry callback
 * when the state flags it. The title bar carries a subtitle with the total and urgent counts. Each
 * announcement becomes a card whose urgent marker, heading, body and date appear only when the
 * data provides them.
 */
package com.sysafen.driver.ui.screens.announcements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.AnnouncementDto
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.SysaFen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * List of announcements shown as paper cards; urgent ones carry a red rule and pill,
 * and each card shows its date when known.
 */
@Composable
fun AnnouncementsScreen(
    vm: AnnouncementsViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    val state by vm.state.collectAsStateWithLifecycle()
    RefreshOnResume(vm::load)

    // Keyed on the flag, so the effect reruns only when the flag changes and the callback fires
    // once per switch to true, not on every recomposition.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }

    ScreenScaffold(
        title = stringResource(R.string.announcements_title),
        subtitle = announcementsSubtitle(state = state),
        onBack = onBack,
        onRefresh = vm::load,
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The first true branch wins, so loading hides any stale error or list, and offline is
            // checked before a general failure.
            when {
                state.loading -> LoadingState()
                state.offline -> OfflineState(state.error, onRetry = vm::load)
                // Prefers the server message; otherwise it needs errorRes to be non-null whenever
                // failed is set, or the non-null assertion throws.
                state.failed ->
                    ErrorState(state.error ?: stringResource(state.errorRes!!), onRetry = vm::load)
                state.empty ->
                    EmptyState(
                        title = stringResource(R.string.announcements_empty_title),
                        body = stringResource(R.string.announcements_empty_body),
                    )
                else ->
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        items(state.announcements) { AnnouncementCard(it) }
                    }
            }
        }
    }
}

@Composable
private fun announcementsSubtitle(state: AnnouncementsUiState): String? {
    val items = state.announcements
    // With no items there is no count to show, so no subtitle text is produced.
    if (items.isEmpty()) return null
    val urgent = items.count { it.urgent }
    // With 5 items of which 2 are urgent, the urgent-count string gets 5 and 2; with 0 urgent,
    // only the plain count string with 5 is used.
    return if (urgent > 0) {
        stringResource(R.string.announcements_count_urgent, items.size, urgent)
    } else {
        stringResource(R.string.announcements_count, items.size)
    }
}

private fun formatAnnouncementDate(ts: Long?): String {
    // Null or non-positive timestamps yield an empty string, which the card uses to hide the date
    // row entirely.
    if (ts == null || ts <= 0) return ""
    // Treats ts as epoch milliseconds and formats it in the device's default time zone, with a
    // fixed pattern and US locale so digits and separators don't vary by locale.
    return SimpleDateFormat("yyyy/MM/dd", Locale.US).format(Date(ts))
}

@Composable
private fun AnnouncementCard(dto: AnnouncementDto) {
    val urgent = dto.urgent
    PaperCard {
        // The intrinsic minimum height sizes the row to its tallest child, which lets the urgent
        // rule's fillMaxHeight stretch to the full text height.
        Row(Modifier.height(IntrinsicSize.Min)) {
            if (urgent) {
                // Full-height red rule marks urgent notices.
                Box(modifier = Modifier.width(4.dp).fillMaxHeight().background(SysaFen.colors.red))
            }
            Column(
                modifier =
                    Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            ) {
                if (urgent) {
                    StatusPill(
                        stringResource(R.string.announcements_urgent),
                        color = SysaFen.colors.red,
                        bg = SysaFen.colors.redSoft,
                    )
                    Gap(10)
                } else {
                    val headingRes = announcementHeadingRes(dto.type)
                    // A heading is shown only when the type maps to a different resource than a
                    // missing type does, so unknown or absent types get no heading line.
                    if (headingRes != announcementHeadingRes(null)) {
                        Text(
                            stringResource(headingRes),
                            style = MaterialTheme.typography.labelSmall,
                            color = SysaFen.colors.label2,
                        )
                        Gap(8)
                    }
                }
                // Blank or whitespace-only content is skipped rather than drawn as an empty text
                // line.
                dto.content.takeIf { it.isNotBlank() }?.let {
                    Text(it, style = MaterialTheme.typography.bodyLarge, color = SysaFen.colors.label)
                }
                // The gap is inside the let, so a card without a date gets no trailing spacing
                // either.
                formatAnnouncementDate(dto.ts).takeIf { it.isNotEmpty() }?.let {
                    Gap(10)
                    Text(
                        it,
                        style = MaterialTheme.typography.labelSmall,
                        color = SysaFen.colors.label2,
                        modifier = Modifier.align(Alignment.Start),
                    )
                }
            }
        }
    }
}
