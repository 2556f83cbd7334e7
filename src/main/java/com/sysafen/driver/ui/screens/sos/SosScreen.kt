/*
 * Compose UI for sending an SOS report. SosScreen collects the SosViewModel state and shows one of
 * three panels: a receipt once the report is sent, a failure panel once it fails, and otherwise
 * the armed panel. On the armed panel, HoldToSendButton combines a pointer handler with a timed
 * LaunchedEffect ramp, and it calls vm.send with the coordinates the caller passed in only after
 * the button has been held without a break for HOLD_MS. The receipt and failure panels hand
 * control back through vm.reset or vm.retry, and the screen forwards the state's sessionExpired
 * flag to the caller's callback.
 */
package com.sysafen.driver.ui.screens.sos

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import kotlinx.coroutines.delay

/**
 * SOS screen. The report is only sent after the button has been held for [HOLD_MS]; the button
 * shows progress toward the trigger and only fires once it is full.
 *
 * Shows the armed panel (hold to send, optional note, location status), or the receipt / failure
 * panel after the report was sent or failed.
 */
@Composable
fun SosScreen(
    vm: SosViewModel,
    onBack: () -> Unit,
    onSessionExpired: () -> Unit,
    lat: Double? = null,
    lng: Double? = null,
) {
    // Collection stops while the lifecycle is below STARTED, and every new state emitted by the
    // view model recomposes the whole screen.
    val state by vm.state.collectAsStateWithLifecycle()

    // Keyed on the flag, so the effect only reruns when sessionExpired changes; the callback fires
    // on a false-to-true change, not on every recomposition.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }

    ScreenScaffold(
        title = stringResource(R.string.sos_title),
        subtitle = stringResource(R.string.sos_subtitle),
        onBack = onBack,
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(top = 18.dp, bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Branch order matters: sent is tested before failed, so if both flags were true the
            // receipt would be shown.
            when {
                state.sent -> SentReceipt(
                    state = state,
                    vm = vm,
                )
                state.failed -> FailurePanel(
                    state = state,
                    vm = vm,
                )
                else -> ArmedPanel(
                    state = state,
                    vm = vm,
                    locationAfterPermission = lat,
                    longitudeAfterPermission = lng,
                )
            }
        }
    }
}

/**
 * Idle and sending view: intro text, the hold button, a missing-location warning when needed, and
 * the optional note field, all stacked in the parent column.
 */
@Composable
private fun ColumnScope.ArmedPanel(
    state: SosUiState,
    vm: SosViewModel,
    locationAfterPermission: Double?,
    longitudeAfterPermission: Double?,
) {
    Text(
        text = stringResource(R.string.sos_intro),
        style = MaterialTheme.typography.bodyMedium,
        color = SysaFen.colors.label2,
        textAlign = TextAlign.Center,
    )
    Gap(24)
    // The coordinates forwarded here are exactly those given to SosScreen, so a null lat or lng
    // reaches vm.send as null.
    HoldToSendButton(
        sending = state.sending,
        onFired = {
            vm.send(locationAfterPermission, longitudeAfterPermission)
        },
    )
    Gap(24)

    // The warning appears when either coordinate is missing, because a single null is enough to
    // mean the report lacks a full position.
    if (locationAfterPermission == null || longitudeAfterPermission == null) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Default.LocationOff,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = SysaFen.colors.orange,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                stringResource(R.string.sos_no_location_warning),
                style = MaterialTheme.typography.bodySmall,
                color = SysaFen.colors.orange,
            )
        }
        Gap(14)
    }

    PaperCard {
        // The field reads its text back from state.note and routes edits to vm.onNoteChange; it is
        // disabled while sending so the note cannot change during a request.
        OutlinedTextField(
            value = state.note,
            onValueChange = vm::onNoteChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            enabled = !state.sending,
            label = { Text(stringResource(R.string.sos_note_label)) },
            maxLines = 4,
            minLines = 2,
            shape = RoundedCornerShape(Radius.button),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = SysaFen.colors.accent,
                unfocusedBorderColor = SysaFen.colors.separator,
                focusedLabelColor = SysaFen.colors.label,
                cursorColor = SysaFen.colors.accent,
            ),
        )
    }
}

/**
 * Hold-to-fire button. The pointer handler only flips holding; the effect below turns holding into
 * a timed progress value and fires onFired once it fills.
 */
@Composable
private fun HoldToSendButton(sending: Boolean, onFired: () -> Unit) {
    // holding is written by the gesture handler and progress by the effect; both survive
    // recomposition through remember.
    var holding by remember { mutableStateOf(false) }
    var progress by remember { mutableFloatStateOf(0f) }

    // One linear ramp toward the trigger (drives the ring); releasing early resets to zero.
    LaunchedEffect(holding, sending) {
        // Any change to holding or sending cancels the running effect and starts a new one, so
        // releasing early restarts it with holding false, which lands here and zeroes the ring.
        if (!holding || sending) {
            progress = 0f
            return@LaunchedEffect
        }
        // Wall-clock time is used so progress follows real elapsed time even if frames are late;
        // for example 1,500 ms held gives 1500 / 3000 = 0.5.
        val started = System.currentTimeMillis()
        while (holding) {
            val elapsed = System.currentTimeMillis() - started
            progress = (elapsed.toFloat() / HOLD_MS).coerceIn(0f, 1f)
            // holding is cleared and onFired called with no suspension in between, so the restart
            // triggered by the key change cannot cancel the call. holding stays false while the
            // finger is still down, so a second send needs a new press.
            if (elapsed >= HOLD_MS) {
                holding = false
                progress = 0f
                onFired()
                break
            }
            // About one update per 60 Hz frame; this suspension is also where a release cancels
            // the loop.
            delay(16)
        }
    }

    Box(contentAlignment = Alignment.Center) {
        // While a request is in flight the ring is drawn full; otherwise it shows the hold
        // progress from 0 to 1.
        CircularProgressIndicator(
            progress = { if (sending) 1f else progress },
            modifier = Modifier.size(196.dp),
            color = SysaFen.colors.red,
            strokeWidth = 7.dp,
            trackColor = SysaFen.colors.separator,
        )
        Box(
            modifier = Modifier
                .size(164.dp)
                .clip(CircleShape)
                .background(SysaFen.colors.red)
                .pointerInput(sending) {
                    // While sending, no gesture detector is installed, so presses do nothing until
                    // sending turns false again.
                    if (sending) return@pointerInput
                    // tryAwaitRelease suspends until the finger lifts or the gesture is cancelled;
                    // holding is cleared in both cases, which ends the ramp.
                    detectTapGestures(
                        onPress = {
                            holding = true
                            tryAwaitRelease()
                            holding = false
                        },
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            if (sending) {
                CircularProgressIndicator(
                    modifier = Modifier.size(28.dp),
                    color = Color.White,
                    strokeWidth = 3.dp,
                )
            } else {
                // The label switches to the holding text for as long as the press lasts.
                Text(
                    text = stringResource(
                        if (holding) R.string.sos_holding else R.string.sos_hold_button,
                    ),
                    style = MaterialTheme.typography.titleLarge,
                    color = Color.White,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
    Spacer(Modifier.height(12.dp))
    // Below the button the hint is replaced by a sending message while the request runs.
    Text(
        text = stringResource(if (sending) R.string.common_sending else R.string.sos_hold_hint),
        style = MaterialTheme.typography.bodySmall,
        color = SysaFen.colors.label2,
        textAlign = TextAlign.Center,
    )
}

/**
 * Success view; the extra card appears only when state reports that the report went out without a
 * location.
 */
@Composable
private fun ColumnScope.SentReceipt(state: SosUiState, vm: SosViewModel) {
    Gap(16)
    Icon(
        Icons.Default.CheckCircle,
        contentDescription = null,
        modifier = Modifier.size(56.dp),
        tint = SysaFen.colors.green,
    )
    Gap(14)
    Text(
        text = stringResource(R.string.sos_sent_title),
        style = MaterialTheme.typography.headlineSmall,
        color = SysaFen.colors.label,
        textAlign = TextAlign.Center,
    )
    Gap(8)
    Text(
        text = stringResource(R.string.sos_sent_body),
        style = MaterialTheme.typography.bodyMedium,
        color = SysaFen.colors.label2,
        textAlign = TextAlign.Center,
    )
    if (state.sentWithoutLocation) {
        Gap(16)
        PaperCard {
            Text(
                text = stringResource(R.string.sos_sent_no_location),
                modifier = Modifier.padding(14.dp),
                style = MaterialTheme.typography.bodySmall,
                color = SysaFen.colors.orange,
            )
        }
    }
    Gap(20)
    // The only way off the receipt within this screen is vm.reset; the back arrow in the scaffold
    // goes to onBack instead.
    TextButton(
        onClick = vm::reset,
        colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.label),
    ) {
        Text(stringResource(R.string.sos_back))
    }
}

/**
 * Failure view offering both retry and a way back.
 */
@Composable
private fun ColumnScope.FailurePanel(state: SosUiState, vm: SosViewModel) {
    Gap(16)
    // state.offline selects the cloud-off icon, so a connectivity failure looks different from
    // other errors.
    Icon(
        if (state.offline) Icons.Default.CloudOff else Icons.Default.ErrorOutline,
        contentDescription = null,
        modifier = Modifier.size(56.dp),
        tint = SysaFen.colors.red,
    )
    Gap(14)
    Text(
        text = stringResource(R.string.sos_failed_title),
        style = MaterialTheme.typography.headlineSmall,
        color = SysaFen.colors.red,
        textAlign = TextAlign.Center,
    )
    Gap(8)
    // An error message from state is shown when present; a null error falls back to the generic
    // string.
    Text(
        text = state.error ?: stringResource(R.string.sos_failed_fallback),
        style = MaterialTheme.typography.bodyMedium,
        color = SysaFen.colors.label,
        textAlign = TextAlign.Center,
    )
    Gap(6)
    Text(
        text = stringResource(R.string.sos_failed_advice),
        style = MaterialTheme.typography.bodySmall,
        color = SysaFen.colors.label2,
        textAlign = TextAlign.Center,
    )
    Gap(20)
    // Retry goes through vm.retry rather than the hold button, so a failed report is resent with a
    // single tap and no new hold.
    Button(
        onClick = vm::retry,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(Radius.button),
        colors = ButtonDefaults.buttonColors(
            containerColor = SysaFen.colors.red,
            contentColor = Color.White,
        ),
    ) {
        Text(stringResource(R.string.sos_retry))
    }
    // vm.reset is the secondary action here, as on the receipt.
    TextButton(
        onClick = vm::reset,
        colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.label2),
    ) {
        Text(stringResource(R.string.sos_back))
    }
}

/** Hold duration before the SOS report fires. */
private const val HOLD_MS = 3_000L
