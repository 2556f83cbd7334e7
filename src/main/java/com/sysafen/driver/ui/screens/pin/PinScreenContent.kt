/*
 * Lays out the PIN screen as one centred column: a status icon, the title, dots for the digits
 * typed so far, a message slot, then either the numeric keypad or a single biometric action, and a
 * footer button. Everything shown is read from the shared PinUiState. Key presses, backspace and
 * the forgot action go straight to the PinViewModel, while the biometric prompt and skipping setup
 * go through the caller's runBiometric and onSkipSetup callbacks.
 */
package com.sysafen.driver.ui.screens.pin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * The state is passed as a State, not a plain value, so each read of state.value subscribes this
 * composable to recomposition when a new PinUiState is published.
 */
@Composable
internal fun PinScreenContent(
    vm: PinViewModel,
    runBiometric: () -> Unit,
    onSkipSetup: () -> Unit,
    state: State<PinUiState>,
) {
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This and the second weight(1f) spacer split the leftover height equally, which centres
        // the content block and pushes the footer button to the bottom.
        Spacer(Modifier.weight(1f))

        // Icon, title and the dots carry the state; the keypad below carries the input.
        Box(
            modifier =
                Modifier
                    .size(46.dp)
                    .clip(Radius)
                    .background(SysaFen.colors.card),
            contentAlignment = Alignment.Center,
        ) {
            // The fingerprint icon appears only on a biometric-only screen; with biometricOffered
            // true and pinAvailable true the lock is still shown.
            Icon(
                imageVector =
                    if (state.value.biometricOffered && !state.value.pinAvailable) {
                        Icons.Default.Fingerprint
                    } else {
                        Icons.Default.Lock
                    },
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                tint = SysaFen.colors.accent,
            )
        }
        Spacer(Modifier.height(16.dp))
        Text(
            text = state.value.title,
            color = SysaFen.colors.label,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
        )

        if (state.value.pinAvailable) {
            Spacer(Modifier.height(24.dp))
            // Only the count of entered characters is shown, never the digits themselves.
            PinDots(filled = state.value.entered.length)
        }

        Spacer(Modifier.height(16.dp))
        MessageSlot(state.value)

        Spacer(Modifier.height(10.dp))

        // While either the PIN check (busy) or the sensor prompt (biometricBusy) is running, the
        // keypad, biometric action and forgot button are disabled.
        val disabled = state.value.busy || state.value.biometricBusy
        if (state.value.pinAvailable) {
            // onBiometric is null when biometrics are not offered, so the keypad gets no biometric
            // handler.
            Keypad(
                enabled = !disabled,
                onKey = vm::press,
                onDelete = vm::backspace,
                onBiometric = if (state.value.biometricOffered) runBiometric else null,
            )
        } else {
            // Without a PIN the sensor is the only way in, so this single action takes the
            // keypad's place.
            BiometricOnlyAction(enabled = !disabled, onClick = runBiometric)
        }

        Spacer(Modifier.weight(1f))

        if (state.value.mode == PinMode.SETUP) {
            // Skipping setup waits only on busy, not on biometricBusy.
            TextButton(
                onClick = onSkipSetup,
                enabled = !state.value.busy,
                colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.accent),
            ) { Text(stringResource(R.string.pin_skip)) }
        } else {
            TextButton(
                onClick = vm::forgotPin,
                enabled = !disabled,
                colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.accent),
            ) {
                // Both labels lead to forgotPin; with no PIN on file the pin_login_again text is
                // shown instead of pin_forgot.
                Text(
                    text =
                        stringResource(
                            if (state.value.pinAvailable) R.string.pin_forgot else R.string.pin_login_again,
                        ),
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            Text(
                text = stringResource(R.string.pin_forgot_note),
                color = SysaFen.colors.label2,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
