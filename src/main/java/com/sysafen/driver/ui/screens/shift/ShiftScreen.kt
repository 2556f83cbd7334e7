/*
 * Renders the driver's shift screen, where the driver starts and ends a shift. ShiftScreen
 * collects ShiftViewModel state and shows loading, offline or blocking-error states first.
 * Otherwise ShiftContent shows a clock panel, a start/stop button, the start and end times and an
 * inline error. Starting calls vm.startShift with the given coordinates at once. Ending only sets
 * confirmEnd, and vm.endShift runs only from the dialog's confirm button. Notices appear as
 * snackbars and are then cleared through dismissNotice.
 */
package com.sysafen.driver.ui.screens.shift

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.SysaFenSnackbarHost
import com.sysafen.driver.ui.common.StatusDot
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Отступы кнопки под текстом ошибки: только небольшой зазор сверху.
private val ZeroText = PaddingValues(0.dp, 6.dp, 0.dp, 0.dp)

/** Часы: «01:23:45». Считается от startedAt (unix ms), тикает раз в секунду. */
@Composable
private fun ElapsedClock(startedAt: Long) {
    // Keyed on startedAt, so a new start time creates fresh state seeded with the current time
    // instead of keeping the old tick.
    val now = remember(startedAt) { mutableLongStateOf(System.currentTimeMillis()) }
    // The loop restarts when startedAt changes and is cancelled when ElapsedClock leaves
    // composition, for example when the shift stops. Cancellation happens at delay, which is the
    // loop's only suspension point.
    LaunchedEffect(startedAt) {
        while (true) {
            now.longValue = System.currentTimeMillis()
            delay(1_000)
        }
    }
    // This is negative when the device clock is behind startedAt, so the value is clamped to zero
    // before formatting.
    val elapsed = now.longValue - startedAt
    Text(
        text = formatElapsed(if (elapsed < 0) 0 else elapsed),
        color = SysaFen.colors.label,
        style = MaterialTheme.typography.headlineLarge,
    )
}

/**
 * For example, 3_725_000 ms gives total 3725, h = 1, m = 2 and s = 5, so the result is "01:02:05".
 * Hours never wrap at 24, so 90_000 seconds shows "25:00:00", and %02d is only a minimum width.
 */
private fun formatElapsed(ms: Long): String {
    val total = ms / 1000
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    return "%02d:%02d:%02d".format(Locale.US, h, m, s)
}

/** Время HH:mm (для started_at / ended_at) в системной зоне. */
private fun formatClock(timestamp: Long): String =
    SimpleDateFormat("HH:mm", Locale.US).format(Date(timestamp))

/** Блок-«часы»: статус смены + крупное время + подпись. */
@Composable
private fun ClockPanel(state: ShiftUiState) {
    val colors = SysaFen.colors
    // Both conditions are needed. If active is true but startedAt is null, the panel shows the
    // not-started text while the button, which checks only active, still offers to end the shift.
    val running = state.active && state.startedAt != null
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.button))
            .background(colors.card)
            .padding(horizontal = 18.dp, vertical = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            StatusDot(color = if (running) colors.green else colors.label3, size = 8.dp)
            Spacer(Modifier.width(7.dp))
            Text(
                text = stringResource(if (running) R.string.shift_on else R.string.shift_off),
                color = if (running) colors.green else colors.label2,
                style = MaterialTheme.typography.titleSmall,
            )
        }
        Spacer(Modifier.height(10.dp))
        if (running) {
            // running implies startedAt is non-null, so the !! here matches that check.
            ElapsedClock(state.startedAt!!)
            Spacer(Modifier.height(4.dp))
            Text(stringResource(R.string.shift_elapsed), color = colors.label2, style = MaterialTheme.typography.bodySmall)
        } else {
            Text(stringResource(R.string.shift_not_started), color = colors.label, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(4.dp))
            Text(stringResource(R.string.shift_start_hint), color = colors.label2, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** Смена: крупный запуск/остановка. `onEndShift` просит подтверждение (диалог на уровне Screen). */
@Composable
internal fun ShiftContent(
    state: ShiftUiState,
    onStartShift: () -> Unit,
    onEndShift: () -> Unit,
    onErrorDismiss: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = SCREEN_PADDING),
        verticalArrangement = Arrangement.Top,
    ) {
        ClockPanel(state)
        Gap(12)

        val label = stringResource(if (state.active) R.string.shift_end else R.string.shift_start)
        // The lambda reads state.active, so the key includes the whole state. A stale capture
        // would keep calling the wrong action after the shift toggles.
        val action = remember(state, onStartShift, onEndShift) {
            { if (state.active) onEndShift() else onStartShift() }
        }
        // danger and the Stop icon follow state.active, and submitting is passed as loading while
        // a start or end request is in flight.
        PrimaryButton(
            text = label,
            onClick = action,
            icon = if (state.active) Icons.Filled.Stop else Icons.Filled.PlayArrow,
            danger = state.active,
            loading = state.submitting,
        )

        // INSET GROUP «СМЕНА»: время старта + время окончания — строки с разделителем.
        val hasStart = state.active && state.startedAt != null
        // hasEnd does not depend on active, so the last end time stays visible after a shift
        // stops. hasStart needs an active shift.
        val hasEnd = state.endedAt != null
        if (hasStart || hasEnd) {
            SectionLabel(stringResource(R.string.shift_title))
            InsetGroup {
                if (hasStart) {
                    DataRow(stringResource(R.string.shift_started_at), formatClock(state.startedAt!!))
                }
                // The divider appears only when both rows are present, so a single row never gets
                // a trailing line.
                if (hasStart && hasEnd) RowDivider()
                if (hasEnd) {
                    DataRow(stringResource(R.string.shift_last_ended), formatClock(state.endedAt!!))
                }
            }
        }
        // This inline error appears only when ShiftScreen did not route to the full-screen
        // ErrorState, that is, when a shift is active or has a start time.
        state.error?.let { msg ->
            Gap(14)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(Radius.button))
                    .background(SysaFen.colors.redSoft)
                    .padding(horizontal = 15.dp, vertical = 13.dp),
            ) {
                Text(text = msg, color = SysaFen.colors.red, style = MaterialTheme.typography.bodyMedium)
                TextButton(onClick = onErrorDismiss, contentPadding = ZeroText) { Text(stringResource(R.string.common_hide)) }
            }
        }
        Gap(28)
    }
}

/** Экран смены. loading/offline/error → LoadingState/OfflineState/ErrorState. Завершение смены требует подтверждения. */
@Composable
fun ShiftScreen(
    vm: ShiftViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
    lat: Double? = null,
    lng: Double? = null,
    accuracy: Float? = null,
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED.
    val state by vm.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    // Confirmation is local UI state. It is not part of the ViewModel state and is held with
    // remember, not rememberSaveable.
    var confirmEnd by remember { mutableStateOf(false) }

    // Keyed on the flag, so the callback fires when sessionExpired turns true, not on every
    // recomposition.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }
    // showSnackbar suspends until the snackbar is dismissed or times out, and only then is the
    // notice cleared. If notice changes meanwhile, the effect restarts, the pending showSnackbar
    // is cancelled, and dismissNotice is skipped for the older text.
    LaunchedEffect(state.notice) {
        state.notice?.let { text ->
            snackbar.showSnackbar(text)
            vm.dismissNotice()
        }
    }

    ScreenScaffold(
        title = stringResource(R.string.shift_title),
        onBack = onBack,
        onRefresh = vm::load,
        statusText = stringResource(if (state.active) R.string.shift_on else R.string.shift_off),
    ) { inner ->
        Box(modifier = Modifier.fillMaxSize().padding(inner)) {
            // Branch order matters. Loading wins over offline, and offline wins over error, so an
            // error that arrives with offline set is shown by OfflineState.
            when {
                state.loading -> LoadingState()
                state.offline -> OfflineState(state.error, vm::load)
                // The full-screen error is used only when there is no shift data to show.
                // Otherwise the content stays visible with the inline error block.
                state.error != null && state.startedAt == null && !state.active ->
                    ErrorState(message = state.error!!, onRetry = vm::load)
                else -> ShiftContent(
                    state = state,
                    onStartShift = { vm.startShift(lat, lng, accuracy) },
                    onEndShift = { confirmEnd = true },
                    onErrorDismiss = vm::dismissError,
                )
            }
            // Declared after the content inside the same Box, so the snackbar draws on top of it
            // at the bottom.
            Box(modifier = Modifier.align(Alignment.BottomCenter)) { SysaFenSnackbarHost(snackbar) }
        }
    }

    // The dialog lives outside the scaffold and is driven only by confirmEnd. Confirm clears the
    // flag before calling endShift with the coordinates current at that recomposition, and dismiss
    // or cancel just clear it.
    if (confirmEnd) {
        AlertDialog(
            onDismissRequest = { confirmEnd = false },
            confirmButton = {
                TextButton(onClick = { confirmEnd = false; vm.endShift(lat, lng, accuracy) }) {
                    Text(stringResource(R.string.shift_end))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmEnd = false }) { Text(stringResource(R.string.shift_cancel)) }
            },
            title = { Text(stringResource(R.string.shift_end_confirm_title)) },
            text = { Text(stringResource(R.string.shift_end_confirm_text)) },
            shape = RoundedCornerShape(Radius.button),
        )
    }
}
