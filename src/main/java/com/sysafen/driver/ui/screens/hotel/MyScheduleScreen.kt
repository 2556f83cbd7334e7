/*
 * Shows a schedule for a chosen period. It collects the view model's state, places a period
 * segment bar above the content, and picks exactly one of several states: loading, forbidden,
 * offline, error, empty or the day list. Picking a segment calls vm.selectRange and refresh calls
 * vm.load, and the updated state flows back through vm.state. Each day is drawn by ScheduleRow,
 * which receives its position and the total count so that GroupedItem can lay it out within the
 * card. When the state reports an expired session, the caller's onSessionExpired is invoked.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.PortalScheduleDayDto
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * «Моё расписание»: выбор периода через сегмент-бар, список дней периода.
 * Ошибка/403/оффлайн/пусто — общие паттерны.
 */
@Composable
fun MyScheduleScreen(
    vm: MyScheduleViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // By default, collectAsStateWithLifecycle collects only while the lifecycle is at least
    // STARTED, so updates are not consumed in the background.
    val state by vm.state.collectAsStateWithLifecycle()
    // The effect is keyed on the flag, so it relaunches only when sessionExpired changes. A
    // recomposition that keeps it true does not call onSessionExpired a second time.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }
    val title = stringResource(R.string.hotel_schedule_title)
    // The label is null when window.from is blank. Only from is checked, and window.to is passed
    // to hotelDayLabel as it is.
    val periodLabel = state.window.from.takeIf { it.isNotBlank() }?.let { from ->
        "${hotelDayLabel(from)} — ${hotelDayLabel(state.window.to)}"
    }
    ScreenScaffold(title, onBack, onRefresh = vm::load, subtitle = periodLabel) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            HotelRangeBar(selected = state.range, onSelect = vm::selectRange)
            Box(modifier = Modifier.fillMaxSize()) {
                // Order matters. The loading, offline and error states apply only while days is
                // empty, so a refresh or failure with cached days keeps the list visible.
                // Forbidden is shown even when days exist. Example: loading=true with 30 cached
                // days falls through to the list.
                when {
                    state.loading && state.days.isEmpty() -> LoadingState()
                    state.forbidden -> HotelForbiddenState()
                    state.offline && state.days.isEmpty() -> OfflineState(state.error, vm::load)
                    // The null check in the same condition makes the non-null assertion hold.
                    state.error != null && state.days.isEmpty() -> ErrorState(state.error!!, vm::load)
                    state.days.isEmpty() -> EmptyState(
                        stringResource(R.string.hotel_schedule_empty),
                        stringResource(R.string.hotel_schedule_empty_body),
                    )
                    else -> LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = SCREEN_PADDING),
                    ) {
                        // The index and total count are passed along so each row knows its
                        // position in the grouped card.
                        itemsIndexed(state.days) { index, day ->
                            ScheduleRow(day, index, state.days.size)
                        }
                        // нижний отступ списка
                        item { Spacer(modifier = Modifier.height(16.dp)) }
                    }
                }
            }
        }
    }
}

/** Сегмент-бар выбора периода (HotelRange). */
@Composable
internal fun HotelRangeBar(selected: HotelRange, onSelect: (HotelRange) -> Unit) {
    // The colors are read once and shared by the bar background, the active segment fill and the
    // text colors.
    val colors = SysaFen.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = SCREEN_PADDING, vertical = 10.dp)
            .clip(RoundedCornerShape(Radius.button))
            .background(colors.fill)
            .padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        // Segments follow the declaration order of HotelRange. Each segment has weight 1f, so all
        // segments get equal width.
        HotelRange.entries.forEach { range ->
            val active = range == selected
            // The active segment uses the card color on the fill background, and the rest blend
            // into the bar.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(Radius.icon))
                    .background(if (active) colors.card else colors.fill)
                    .clickable { onSelect(range) }
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The when has no else branch, so any new HotelRange entry must get a label here
                // before the code compiles.
                Text(
                    text = stringResource(
                        when (range) {
                            HotelRange.THIS_MONTH -> R.string.hotel_range_this_month
                            HotelRange.LAST_MONTH -> R.string.hotel_range_last_month
                            HotelRange.LAST_WEEK -> R.string.hotel_range_last_week
                        },
                    ),
                    style = MaterialTheme.typography.bodySmall,
                    color = if (active) colors.label else colors.label2,
                )
            }
        }
    }
}

/** Строка дня в grouped-card: дата и заметка слева, время или статус справа. */
@Composable
private fun ScheduleRow(day: PortalScheduleDayDto, index: Int, count: Int) {
    val colors = SysaFen.colors
    // The status is normalized before comparison, so " Leave " becomes "leave" and counts as an
    // off day. A null status leaves offDay false.
    val status = day.status?.trim()?.lowercase()
    val offDay = status == "off" || status == "leave"
    // GroupedItem receives index and count from the list.
    GroupedItem(index, count) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = hotelDayLabel(day.date),
                    style = MaterialTheme.typography.bodyLarge,
                    color = colors.label,
                )
                // A null, empty or whitespace-only note renders nothing.
                day.note?.takeIf { it.isNotBlank() }?.let { note ->
                    Text(
                        text = note,
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.label3,
                    )
                }
            }
            // The right column shows either a time range or a status label.
            Text(
                text = when {
                    // Times are shown only on working days where both start and end are non-blank.
                    // For example, start "09:00" with end null falls to the status text. That text
                    // is looked up from the raw, unnormalized day.status.
                    !offDay && !day.start.isNullOrBlank() && !day.end.isNullOrBlank() ->
                        "${day.start} — ${day.end}"
                    else -> stringResource(HotelCodes.scheduleStatusRes(day.status))
                },
                style = MaterialTheme.typography.bodyLarge,
                color = if (offDay) colors.label2 else colors.label,
            )
        }
    }
}
