/*
 * Renders the hotel leave-request screen from the state flow of LeaveViewModel. LeaveScreen
 * collects that state and reacts to session expiry and one-off notices. It then shows one of the
 * loading, forbidden, offline, error or content views. LeaveContent shows either a button that
 * opens the form or the form itself, then the list of past requests drawn by LeaveRow. Every user
 * action is passed to the view model, and the UI only reads the resulting state back.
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.sysafen.driver.R
import com.sysafen.driver.data.remote.PortalLeaveDto
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.SysaFenSnackbarHost
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/** دوگمەی stepper — ئایکۆن لەناو چوارگۆشەیەکی خڕی 40dp. */
@Composable
private fun StepperButton(icon: ImageVector, onClick: () -> Unit) {
    val colors = SysaFen.colors
    val shape = RoundedCornerShape(Radius.icon)
    // clip comes before background and clickable, so both the fill and the press ripple stay
    // inside the rounded shape. Changing the modifier order would let them spill past the corners.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(shape)
            .background(colors.fill)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The 20dp icon sits inside the 40dp box and is centred by contentAlignment.
        Icon(icon, null, Modifier.size(20.dp), tint = colors.accent)
    }
}

/** ڕیزی هەڵبژاردن — ناونیشان + ئایکۆنی دیاریکردن؛ بەرزیی کەمینە 45dp. */
@Composable
fun HotelChoiceRow(label: String, selected: Boolean, onClick: () -> Unit) {
    val colors = SysaFen.colors
    // clickable comes before heightIn and padding, so the whole padded row of at least 45dp
    // responds to taps, not just the text.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .heightIn(min = 45.dp)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = label,
            color = colors.label,
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.weight(1f),
        )
        // Only selected rows compose the check icon; heightIn keeps unselected rows the same
        // height.
        if (selected) {
            Icon(Icons.Default.Check, null, Modifier.size(20.dp), tint = colors.accent)
        }
    }
}

/** stepperی بەروار — بە -1 / +1 ڕۆژ دەگوازێتەوە. */
@Composable
fun HotelDateStepper(value: String, onShift: (Int) -> Unit) {
    val colors = SysaFen.colors
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.card))
            .background(colors.card)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The stepper only reports a direction, -1 or +1. The view model does the date arithmetic
        // and applies any limits, and the new date comes back through value.
        StepperButton(Icons.Default.Remove) { onShift(-1) }
        Spacer(Modifier.width(8.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(value, color = colors.label, style = MaterialTheme.typography.bodyLarge)
            // The second line passes the same date string through hotelDayLabel, so value must be
            // in a form that function accepts.
            Text(hotelDayLabel(value), color = colors.label2, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(Modifier.width(8.dp))
        StepperButton(Icons.Default.Add) { onShift(1) }
    }
}

/** ناوەڕۆکی پشوو: دوگمەی نوێ + (فۆڕم ئەگەر کرابێتەوە) + لیستی داواکارییەکان. */
@Composable
private fun LeaveContent(state: LeaveUiState, vm: LeaveViewModel) {
    val colors = SysaFen.colors
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = SCREEN_PADDING),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Gap(12)

        // formOpen switches between the "new" button and the form. The request list below is
        // rendered in both cases.
        if (!state.formOpen) {
            PrimaryButton(
                text = stringResource(R.string.hotel_leave_new),
                onClick = vm::openForm,
                leadingIcon = Icons.Default.Add,
            )
        } else {
            SectionLabel(stringResource(R.string.hotel_leave_type))
            InsetGroup {
                // The i > 0 check puts dividers only between rows. With three types the output is
                // row, divider, row, divider, row. The check mark comes from comparing state.type
                // with each code.
                HotelCodes.LEAVE_TYPES.forEachIndexed { i, t ->
                    if (i > 0) RowDivider()
                    HotelChoiceRow(stringResource(HotelCodes.leaveTypeRes(t)), state.type == t) {
                        vm.selectType(t)
                    }
                }
            }

            SectionLabel(stringResource(R.string.hotel_leave_from))
            // From and To are shifted separately; nothing here keeps From on or before To.
            HotelDateStepper(state.from) { vm.shiftFrom(it) }

            SectionLabel(stringResource(R.string.hotel_leave_to))
            HotelDateStepper(state.to) { vm.shiftTo(it) }

            SectionLabel(stringResource(R.string.hotel_leave_reason))
            OutlinedTextField(
                value = state.reason,
                onValueChange = vm::onReasonChanged,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(stringResource(R.string.hotel_leave_reason)) },
                minLines = 2,
                shape = RoundedCornerShape(Radius.card),
            )

            Gap(16)
            // Whether submit is enabled and whether it shows a spinner both come from flags
            // computed in the view model.
            PrimaryButton(
                text = stringResource(R.string.hotel_leave_submit),
                onClick = vm::submit,
                enabled = state.canSubmit,
                loading = state.submitting,
            )
            Gap(8)
            PlainButton(
                text = stringResource(R.string.common_cancel),
                onClick = vm::closeForm,
                textColor = colors.label2,
            )
            // The error text appears only in the open-form branch. When the form is closed and the
            // list is empty, LeaveScreen shows ErrorState instead.
            state.error?.let { err ->
                Gap(10)
                Text(text = err, color = colors.red, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.fillMaxWidth())
            }
        }

        SectionLabel(stringResource(R.string.hotel_leave_title))
        if (state.requests.isEmpty()) {
            Gap(24)
            EmptyState(message = stringResource(R.string.hotel_leave_empty))
        } else {
            // The index and the total count let GroupedItem style each item by its position in the
            // group.
            state.requests.forEachIndexed { i, r ->
                LeaveRow(r, i, state.requests.size)
            }
        }
        Gap(32)
    }
}

/** یەک داواکاریی پشوو لە inset-group؛ جۆر + ماوە + هەژمارەی ڕۆژ + هۆکار + دۆخ. */
@Composable
private fun LeaveRow(r: PortalLeaveDto, index: Int, count: Int) {
    val colors = SysaFen.colors
    GroupedItem(index, count) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 11.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(HotelCodes.leaveTypeRes(r.type)), color = colors.label, style = MaterialTheme.typography.bodyLarge)
                HotelStatusPill(r.status)
            }
            Gap(4)
            // Both ends of the range go through hotelDayLabel and are joined by a dash.
            Text("${hotelDayLabel(r.from)} — ${hotelDayLabel(r.to)}", color = colors.label2, style = MaterialTheme.typography.bodySmall)
            // The day-count line is left out when days is null, zero or negative.
            r.days?.takeIf { it > 0 }?.let {
                Text(stringResource(R.string.hotel_leave_days, it), color = colors.label3, style = MaterialTheme.typography.bodySmall)
            }
            // The reason and its small gap are left out when the reason is null or blank.
            r.reason?.takeIf { it.isNotBlank() }?.let {
                Gap(2)
                Text(it, color = colors.label3, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** شاشەی پشوو — لیستی داواکارییەکان + دانانی داواکاریی نوێ. لەسەر [LeaveViewModel]. */
@Composable
fun LeaveScreen(vm: LeaveViewModel, onSessionExpired: () -> Unit, onNavigateBack: (() -> Unit)? = null) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so no
    // updates arrive while the screen is in the background.
    val state by vm.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }

    // The effect is keyed on the flag, so onSessionExpired runs once when the flag turns true, not
    // on every recomposition.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    // The resource is resolved here during composition because stringResource is composable and
    // cannot be called inside the effect's coroutine.
    val noticeText = state.noticeRes?.let { stringResource(it) }
    // The effect is keyed on the text. showSnackbar suspends until the snackbar is dismissed or
    // times out, then dismissNotice clears noticeRes. The key therefore returns to null, so a
    // later notice, even an identical one, starts the effect again.
    LaunchedEffect(noticeText) {
        if (noticeText != null) {
            snackbar.showSnackbar(noticeText)
            vm.dismissNotice()
        }
    }

    // The scaffold's retry action reloads through vm.load, the same call used by the offline and
    // error views.
    ScreenScaffold(title = stringResource(R.string.hotel_leave_title), onNavigateBack = onNavigateBack, onRetry = vm::load) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Branch order sets precedence: loading with no data, then forbidden whatever the
            // data, then offline, then error, otherwise content. For example, offline with cached
            // requests still shows content, and an error while the form is open stays inside the
            // form.
            when {
                state.loading && state.requests.isEmpty() -> LoadingState()
                state.forbidden -> HotelForbiddenState()
                state.offline && state.requests.isEmpty() -> OfflineState(state.error, vm::load)
                state.error != null && state.requests.isEmpty() && !state.formOpen ->
                    ErrorState(message = state.error!!, onRetry = vm::load)
                else -> LeaveContent(state, vm)
            }
            // The snackbar host is drawn over whichever branch is shown and is anchored to the
            // bottom centre.
            Box(Modifier.align(Alignment.BottomCenter)) {
                SysaFenSnackbarHost(snackbar)
            }
        }
    }
}
