/*
 * Compose screen for overtime requests, driven entirely by the OvertimeUiState that
 * OvertimeViewModel exposes. OvertimeScreen collects that state, turns session expiry and one-off
 * notices into side effects, and then either shows a whole-screen status view or OvertimeContent.
 * OvertimeContent shows either the new-request form or a button that opens it, and then the
 * submitted requests, each drawn by OvertimeRow. Every user action goes back through a view-model
 * method, so the UI itself holds no form data.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.PortalOvertimeDto
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.SysaFenSnackbarHost
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Overtime requests: the list of submitted requests and a form for a new
 * one. Back is shown only for a non-null [onBack].
 */
@Composable
fun OvertimeScreen(
    vm: OvertimeViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // Collection pauses while the lifecycle is below STARTED, so state changes are only observed
    // while the screen is visible.
    val state by vm.state.collectAsStateWithLifecycle()
    // Remembered so the same host, and any snackbar it is showing, survives recomposition.
    val snackbar = remember { SnackbarHostState() }

    // Keyed on the flag, so the effect restarts only when the flag changes and onSessionExpired
    // runs once each time it turns true.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }
    // The resource id is resolved here because stringResource is composable and cannot be called
    // inside the effect's coroutine.
    val notice = state.noticeRes?.let { stringResource(it) }
    // showSnackbar suspends until the snackbar is dismissed or times out, and only then is the
    // notice cleared. Clearing it makes notice null, so the restarted effect does nothing. A
    // different notice arriving first cancels this effect and shows the new one.
    LaunchedEffect(notice) {
        if (notice != null) {
            snackbar.showSnackbar(notice)
            vm.dismissNotice()
        }
    }

    ScreenScaffold(
        title = stringResource(R.string.hotel_overtime_title),
        onBack = onBack,
        onRefresh = vm::load,
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The first matching branch wins. For example, loading with requests already present
            // falls through to the content, so the list stays visible during a refresh. An error
            // while the form is open also reaches the content, which shows the error under the
            // form instead of replacing the screen.
            when {
                state.loading && state.requests.isEmpty() -> LoadingState()
                state.forbidden -> HotelForbiddenState()
                state.offline && state.requests.isEmpty() ->
                    OfflineState(message = state.error, onRetry = vm::load)
                // The non-null check in this condition is what makes the following !! hold.
                state.error != null && state.requests.isEmpty() && !state.formOpen ->
                    ErrorState(message = state.error!!, onRetry = vm::load)
                else -> OvertimeContent(state, vm)
            }
            // Declared after the main content so the snackbar is drawn on top of it, aligned to
            // the bottom of the Box.
            Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                SysaFenSnackbarHost(snackbar)
            }
        }
    }
}

@Composable
private fun OvertimeContent(state: OvertimeUiState, vm: OvertimeViewModel) {
    val colors = SysaFen.colors
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = SCREEN_PADDING),
    ) {
        Gap(12)
        // The form and the open button are mutually exclusive; openForm and closeForm switch
        // between them through formOpen.
        if (state.formOpen) {
            SectionLabel(stringResource(R.string.hotel_overtime_date))
            HotelDateStepper(state.date) { vm.shiftDate(it) }

            SectionLabel(stringResource(R.string.hotel_overtime_minutes))
            // The field only displays state.minutes; each keystroke goes to onMinutesChanged and
            // returns as new state.
            OutlinedTextField(
                value = state.minutes,
                onValueChange = vm::onMinutesChanged,
                modifier = Modifier.fillMaxWidth(),
                isError = state.minutes.isNotBlank() && !state.minutesValid,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                shape = RoundedCornerShape(Radius.card),
            )
            // Same condition as isError above: an empty field is not flagged, only non-blank text
            // that the view model marks invalid.
            if (state.minutes.isNotBlank() && !state.minutesValid) {
                Gap(4)
                Text(
                    text = stringResource(R.string.hotel_overtime_minutes_invalid),
                    color = colors.red,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            SectionLabel(stringResource(R.string.hotel_overtime_reason))
            OutlinedTextField(
                value = state.reason,
                onValueChange = vm::onReasonChanged,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(stringResource(R.string.hotel_overtime_reason)) },
                minLines = 2,
                shape = RoundedCornerShape(Radius.card),
            )

            Gap(16)
            // Whether submitting is allowed is decided by the view model through canSubmit; the
            // button only reflects it and the submitting flag.
            PrimaryButton(
                text = stringResource(R.string.hotel_overtime_submit),
                onClick = vm::submit,
                enabled = state.canSubmit,
                loading = state.submitting,
            )
            Gap(8)
            PlainButton(
                text = stringResource(R.string.common_cancel),
                onClick = vm::closeForm,
                color = colors.label2,
            )
            // The error is shown only in this branch. With the form closed, an error with an empty
            // list gets the full ErrorState instead.
            state.error?.let {
                Gap(10)
                Text(
                    text = it,
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.red,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        } else {
            // Opens the new-request form.
            PrimaryButton(
                text = stringResource(R.string.hotel_overtime_new),
                onClick = vm::openForm,
                icon = Icons.Default.Add,
            )
        }

        SectionLabel(stringResource(R.string.hotel_overtime_title))
        when {
            state.requests.isEmpty() -> {
                Gap(24)
                EmptyState(message = stringResource(R.string.hotel_overtime_empty))
            }
            else -> {
                val rows = state.requests
                // The row's position and the total count are passed on to GroupedItem through
                // OvertimeRow.
                rows.forEachIndexed { index, request ->
                    OvertimeRow(request, index, rows.size)
                }
            }
        }
        Gap(32)
    }
}

@Composable
private fun OvertimeRow(row: PortalOvertimeDto, index: Int, count: Int) {
    val colors = SysaFen.colors
    // The position and count come from the forEachIndexed loop in OvertimeContent.
    GroupedItem(index, count) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 11.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = hotelDayLabel(row.date),
                    color = colors.label,
                    style = MaterialTheme.typography.bodyLarge,
                )
                HotelStatusPill(row.status)
            }
            Gap(4)
            Text(
                text = hotelDuration(row.minutes ?: 0),
                color = colors.label2,
                style = MaterialTheme.typography.bodySmall,
            )
            // The reason line is left out when the reason is null or blank, so the row keeps only
            // its date, status and duration.
            row.reason?.takeIf { it.isNotBlank() }?.let { reason ->
                Gap(2)
                Text(
                    text = reason,
                    color = colors.label3,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
