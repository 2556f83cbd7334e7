/*
 * Shows a full-screen offer to re-arm biometric unlock, built on a gate remembered from the given
 * vault. Each composition derives `offerable` from the gate's flags; two effects keyed on it
 * either end the screen through `finish` or raise the prompt once through `runArm`. `runArm` runs
 * `gate.arm` in a coroutine and maps each `ArmResult` to finishing or to an updated `busy` and
 * `message`, and those two values drive the button and the message slot. Every exit goes through
 * `finish`, which uses the `dismissed` flag so that `onDone` is called at most once.
 */
package com.sysafen.driver.ui.screens.biometric

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.data.local.BiometricVault
import com.sysafen.driver.ui.biometric.ArmResult
import com.sysafen.driver.ui.biometric.BiometricGate
import com.sysafen.driver.ui.biometric.BiometricOutcome
import com.sysafen.driver.ui.biometric.driverMessage
import com.sysafen.driver.ui.biometric.rememberBiometricGate
import com.sysafen.driver.ui.theme.SysaFen
import kotlinx.coroutines.launch

/**
 * Re-seal offer — shown while the gate offers biometrics and flags
 * [BiometricGate.needsResealing].
 *
 * The system prompt is raised once automatically; the fingerprint button retries it.
 * "Later" dismisses without arming. As soon as the offer is no longer available the
 * screen finishes on its own.
 */
@Composable
fun BiometricRearmScreen(
    vault: BiometricVault,
    onDone: () -> Unit,
) {
    // The gate's `isOffered` and `needsResealing` are read again on every recomposition, so a
    // change in either one changes `offerable`.
    val gate = rememberBiometricGate(vault)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The prompt strings are resolved here during composition because `stringResource` is
    // composable and cannot be called inside the coroutine that `runArm` launches.
    val promptTitle = stringResource(R.string.settings_biometric_enable_title)
    val promptSubtitle = stringResource(R.string.settings_biometric_enable_subtitle)
    val cancelLabel = stringResource(R.string.common_cancel)
    val notSealedText = stringResource(R.string.rearm_not_sealed)
    // This uses plain `remember`, not `rememberSaveable`, so a recreated composition starts with
    // `busy` false and the button enabled.
    var busy by remember { mutableStateOf(false) }
    // Message shown under the button; a cancelled prompt shows none.
    var message by rememberSaveable { mutableStateOf<String?>(null) }
    // Guard: onDone fires at most once.
    var dismissed by remember { mutableStateOf(false) }
    // `finish` is the single exit. It is used by `Armed`, by dead-end outcomes, by the Later
    // button and by the offer disappearing.
    val finish: () -> Unit = {
        if (!dismissed) {
            dismissed = true
            onDone()
        }
    }

    // For example, if `isOffered` is true and `needsResealing` is false, this is false: the effect
    // below calls `finish` and the screen draws nothing.
    val offerable = gate.isOffered && gate.needsResealing

    // Because the effect is keyed on `offerable`, it reruns only when the value flips. A first
    // composition with `offerable` false finishes at once.
    LaunchedEffect(offerable) {
        if (!offerable) finish()
    }

    // The `busy` check drops extra taps while an arm is in progress. Note that `busy` is set only
    // once the launched coroutine starts.
    val runArm: () -> Unit = {
        if (!busy) {
            scope.launch {
                busy = true
                // Clearing the message removes a stale error while the new prompt is up.
                message = null
                // `arm` is awaited inside the coroutine, and its result selects exactly one of the
                // three branches below.
                when (val result = gate.arm(promptTitle, promptSubtitle, cancelLabel)) {
                    // `busy` is not reset here, so the button stays disabled until the caller
                    // removes the screen.
                    ArmResult.Armed -> finish()
                    // Nothing left to seal: say so and stay on the screen.
                    ArmResult.NothingToSeal -> {
                        busy = false
                        message = notSealedText
                    }
                    is ArmResult.NotArmed -> {
                        busy = false
                        // With `Cancelled` the slot stays empty. Every other outcome is turned
                        // into text by `driverMessage`, using the current context.
                        message = if (result.outcome !is BiometricOutcome.Cancelled) {
                            driverMessage(result.outcome, context)
                        } else {
                            null
                        }
                        // Biometrics cannot be used at all: leave the offer.
                        if (result.outcome.isDeadEnd()) {
                            // The message is set before `finish`, but whether it is ever seen
                            // depends on how quickly the caller removes the screen.
                            finish()
                        }
                    }
                }
            }
        }
    }

    // Auto-prompt only once; survives configuration changes.
    var promptedOnce by rememberSaveable { mutableStateOf(false) }
    // This effect is keyed on `offerable` as well. If the offer disappears and comes back,
    // `promptedOnce` still blocks a second automatic prompt.
    LaunchedEffect(offerable) {
        if (offerable && !promptedOnce) {
            promptedOnce = true
            // `runArm` launches into the remembered scope, not this effect's scope. The arm
            // therefore keeps running even if `offerable` changes and this effect is cancelled.
            runArm()
        }
    }

    // The early return comes after both effects are declared, so they still run while nothing is
    // drawn.
    if (!offerable) return

    // The surface fills the screen with the theme's ground color behind the whole column.
    Surface(modifier = Modifier.fillMaxSize(), color = SysaFen.colors.ground) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The fixed spacers set the vertical rhythm: 24dp at the top, then 12dp and 28dp
            // between the title, body and button.
            Spacer(Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.rearm_title),
                style = MaterialTheme.typography.titleLarge,
                color = SysaFen.colors.label,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.rearm_body),
                style = MaterialTheme.typography.bodyMedium,
                color = SysaFen.colors.label2,
                textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(28.dp))

            // The action — a round fingerprint button.
            Button(
                onClick = runArm,
                enabled = !busy,
                modifier = Modifier.size(112.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = SysaFen.colors.accent,
                    contentColor = SysaFen.colors.onAccent,
                    disabledContainerColor = SysaFen.colors.accent.copy(alpha = 0.5f),
                    disabledContentColor = SysaFen.colors.label3,
                ),
                contentPadding = PaddingValues(0.dp),
            ) {
                // While an arm is in progress, the spinner replaces the fingerprint icon inside
                // the same 112dp circle.
                if (busy) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        color = SysaFen.colors.accent,
                        strokeWidth = 2.dp,
                    )
                } else {
                    // The icon reuses the action label as its content description. That label is
                    // also shown as plain text below the button.
                    Icon(
                        imageVector = Icons.Default.Fingerprint,
                        contentDescription = stringResource(R.string.rearm_action),
                        modifier = Modifier.size(52.dp),
                    )
                }
            }
            Spacer(Modifier.height(14.dp))
            // This caption repeats the action label under the round button.
            Text(
                text = stringResource(R.string.rearm_action),
                style = MaterialTheme.typography.bodyMedium,
                color = SysaFen.colors.label2,
            )

            // Failure message — a fixed slot, so it never shifts the button.
            Spacer(Modifier.height(10.dp))
            // The 46dp minimum height reserves space even when `message` is null, so the elements
            // below do not move as messages come and go.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 46.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A pill is rendered only for a non-null message. The 999dp corner radius rounds
                // the ends fully whatever the text height.
                message?.let { msg ->
                    Text(
                        text = msg,
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(SysaFen.colors.red.copy(alpha = 0.22f))
                            .padding(horizontal = 14.dp, vertical = 7.dp),
                        color = SysaFen.colors.redSoft,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center,
                    )
                }
            }

            // Subordinate dismiss + one line.
            Spacer(Modifier.height(20.dp))
            // Later calls `finish` without arming. If an arm still returns `Armed` afterwards, the
            // `dismissed` guard prevents a second `onDone`.
            TextButton(
                onClick = finish,
                colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.accent),
            ) { Text(stringResource(R.string.rearm_later)) }
            // The note under the Later button is always shown while the offer is on screen,
            // whatever `busy` or `message` hold.
            Text(
                text = stringResource(R.string.rearm_later_note),
                style = MaterialTheme.typography.bodySmall,
                color = SysaFen.colors.label2,
                textAlign = TextAlign.Center,
            )
        }
    }
}

// Outcomes after which retrying the prompt cannot succeed.
private fun BiometricOutcome.isDeadEnd(): Boolean =
    this == BiometricOutcome.NoHardware ||
        this == BiometricOutcome.NotEnrolled ||
        this == BiometricOutcome.LockedOut ||
        this == BiometricOutcome.KeyInvalidated ||
        this == BiometricOutcome.Unavailable
