/*
 * Shows the attendance history from the view model's state as a loading, forbidden, offline, error
 * or empty view, or as a scrolling list. A range bar above the content sends the chosen range to
 * selectRange, while the refresh and retry actions call load. The list opens with a card of
 * present, late and absent counts, followed by one HistoryRow per record. Tapping a row stores it
 * in local state, which shows a detail dialog until it is dismissed. A session-expiry flag in the
 * state is passed up to the caller through a launched effect.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.config.AttendanceState
import com.sysafen.driver.data.remote.PortalAttendanceDto
import com.sysafen.driver.ui.common.AttendanceDetailDialog
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.SysaFen

/** الحضور — history with range filter + a status summary. */
@Composable
internal fun AttendanceHistoryScreen(
    vm: AttendanceHistoryViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // Collecting with lifecycle awareness pauses updates while the screen is below the started
    // state; every branch below reads this one snapshot.
    val state by vm.state.collectAsStateWithLifecycle()
    val c = SysaFen.colors
    // Held with remember, so it survives recomposition but not a rebuilt composition; a non-null
    // value means the detail dialog is open.
    var selectedRow by remember { mutableStateOf<PortalAttendanceDto?>(null) }
    // Keyed on the flag, so onSessionExpired fires when sessionExpired turns true, not again on
    // every recomposition while it stays true.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    // The dialog renders above the scaffold as long as a row is selected; dismissing it clears the
    // selection.
    selectedRow?.let { r ->
        val checkInAt = r.checkIn?.at
        val checkOutAt = r.checkOut?.at
        // Photo and distance take the check-in values first and fall back to check-out when
        // check-in or that field is null; a null workedMinutes shows as a zero duration and a null
        // hotelId as a dash.
        AttendanceDetailDialog(
            dayLabel = hotelDayLabel(r.date),
            checkInLabel = hotelClock(checkInAt),
            checkOutLabel = hotelClock(checkOutAt),
            durationLabel = hotelDuration(r.workedMinutes ?: 0),
            hotelLabel = r.hotelId ?: "—",
            facePhotoBase64 = r.checkIn?.facePhoto ?: r.checkOut?.facePhoto,
            faceDistanceM = r.checkIn?.distanceM ?: r.checkOut?.distanceM,
            onDismiss = { selectedRow = null },
        )
    }

    // With no rows the subtitle is null; otherwise the three counts go into the format string in
    // the order present, late, absent.
    val summary = if (state.rows.isEmpty()) null
    else stringResource(R.string.hotel_history_summary, state.presentDays, state.lateDays, state.absentDays)

    // Pull-to-refresh and both retry buttons all call the same load, so they refetch whatever
    // range is currently selected.
    ScreenScaffold(
        title = stringResource(R.string.hotel_history_title),
        onBack = onBack,
        onRefresh = vm::load,
        subtitle = summary,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Kept outside the when block so the range can still be changed from the loading,
            // error, offline and empty views.
            HotelRangeBar(state.range, vm::selectRange)
            Box(Modifier.fillMaxSize()) {
                // Branches are tested top to bottom. Loading, offline and error replace the
                // content only while rows is empty, so a reload over five cached rows keeps the
                // list visible. Forbidden is checked before offline and error and wins even when
                // rows exist.
                when {
                    state.loading && state.rows.isEmpty() -> LoadingState()
                    state.forbidden -> HotelForbiddenState()
                    state.offline && state.rows.isEmpty() -> OfflineState(state.error, onRetry = vm::load)
                    // This branch is reached only when not offline or when offline rows exist, so
                    // an error with an empty list and no offline flag lands here.
                    state.error != null && state.rows.isEmpty() ->
                        ErrorState(state.error!!, onRetry = vm::load)
                    state.rows.isEmpty() -> EmptyState(stringResource(R.string.hotel_history_empty))
                    else -> LazyColumn(
                        Modifier
                            .fillMaxSize()
                            .padding(horizontal = SCREEN_PADDING, vertical = 0.dp),
                    ) {
                        // The count card is a list item rather than a fixed header, so it scrolls
                        // away with the rows.
                        item {
                            Gap(12)
                            // Summary bar
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(16.dp),
                                color = c.card,
                                tonalElevation = 2.dp,
                                border = BorderStroke(1.dp, c.separator),
                            ) {
                                // SpaceAround gives the three count columns and the two dividers
                                // equal spacing around each.
                                Row(
                                    Modifier.fillMaxWidth().padding(16.dp),
                                    horizontalArrangement = Arrangement.SpaceAround,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // Each column pairs a bold count with the label resource that
                                    // HotelCodes.stateRes returns for the matching
                                    // AttendanceState.
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        Text(
                                            text = state.presentDays.toString(),
                                            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                                            color = c.green,
                                        )
                                        Text(
                                            text = stringResource(HotelCodes.stateRes(AttendanceState.PRESENT)),
                                            style = MaterialTheme.typography.labelSmall,
                                            color = c.label2,
                                        )
                                    }
                                    // A 1 by 24 dp separator-coloured box acts as a vertical
                                    // divider between columns.
                                    Box(Modifier.width(1.dp).height(24.dp).background(c.separator))
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        Text(
                                            text = state.lateDays.toString(),
                                            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                                            color = c.orange,
                                        )
                                        Text(
                                            text = stringResource(HotelCodes.stateRes(AttendanceState.LATE)),
                                            style = MaterialTheme.typography.labelSmall,
                                            color = c.label2,
                                        )
                                    }
                                    Box(Modifier.width(1.dp).height(24.dp).background(c.separator))
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        Text(
                                            text = state.absentDays.toString(),
                                            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                                            color = c.red,
                                        )
                                        Text(
                                            text = stringResource(HotelCodes.stateRes(AttendanceState.ABSENT)),
                                            style = MaterialTheme.typography.labelSmall,
                                            color = c.label2,
                                        )
                                    }
                                }
                            }
                            Gap(14)
                        }
                        val rows = state.rows
                        // Each row receives its index and the total size, which go on to
                        // GroupedItem; tapping stores that row in selectedRow to open the dialog.
                        itemsIndexed(rows) { index, row ->
                            HistoryRow(row, index, state.rows.size) {
                                selectedRow = row
                            }
                        }
                        // Bottom spacing after the last row.
                        item { Gap(24) }
                    }
                }
            }
        }
    }
}

/** Grouped-inset list row: date, check-in/out times, worked duration, state pill. */
@Composable
private fun HistoryRow(row: PortalAttendanceDto, index: Int, count: Int, onClick: () -> Unit) {
    // Reads the theme colours once for the labels and the duration text.
    val c = SysaFen.colors
    // The tone pair's first value is the pill's text colour and the second its background.
    val state = AttendanceState.fromWire(row.state)
    val tone = hotelStateTone(state)
    // GroupedItem gets the row's position and the list size it was given by the screen.
    GroupedItem(index = index, count = count) {
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // The end padding keeps the text column from touching the status pill on the opposite
            // side.
            Column(Modifier.padding(end = 10.dp)) {
                Text(
                    text = hotelDayLabel(row.date),
                    style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
                    color = c.label,
                )
                val checkInAt = row.checkIn?.at
                val checkOutAt = row.checkOut?.at
                // The time line appears when either time exists; the missing side is still passed
                // to hotelClock as null.
                if (checkInAt != null || checkOutAt != null) {
                    Text(
                        text = "${hotelClock(checkInAt)} — ${hotelClock(checkOutAt)}",
                        style = MaterialTheme.typography.bodySmall,
                        color = c.label2,
                    )
                }
                // Duration shows only for a positive value; null and zero are both treated as 0
                // and hide the line, while the dialog always shows it.
                if ((row.workedMinutes ?: 0) > 0) {
                    Text(
                        text = hotelDuration(row.workedMinutes ?: 0),
                        style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Medium),
                        color = c.accent,
                    )
                }
            }
            // The pill's text comes from the same stateRes lookup used for the summary labels.
            StatusPill(
                text = stringResource(HotelCodes.stateRes(state)),
                bg = tone.second,
                fg = tone.first,
            )
        }
    }
}
