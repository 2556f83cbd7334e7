/*
 * Builds the PIN lock screen in Compose. The screen can unlock with a four-digit PIN or with
 * biometrics. PinScreen collects PinViewModel state and tells the view model whether the biometric
 * gate is offered. It opens the biometric prompt on its own once in unlock mode, and it navigates
 * when the state reports an unlock or a wiped session. Drawing is left to PinScreenContent, which
 * gets the view model, the biometric launcher, the setup callback and the live state. The internal
 * composables are the parts of that screen: keypad, dots, message line and a biometric-only
 * button.
 */
package com.sysafen.driver.ui.screens.pin

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.local.BiometricVault
import com.sysafen.driver.ui.biometric.rememberBiometricGate
import com.sysafen.driver.ui.theme.SysaFen
import kotlinx.coroutines.launch

/** Tamanho dos círculos do teclado e espaço entre eles. */
private val KEY_SIZE = 76.dp
/**
 * KEY_GAP separates both the rows and the keys within a row, so each row is 3 × 76 + 2 × 14 = 256
 * dp wide.
 */
private val KEY_GAP = 14.dp

/** Ação biométrica única (sem PIN): botão grande com o ícone do sensor. */
@Composable
internal fun BiometricOnlyAction(enabled: Boolean, onClick: () -> Unit) {
    // The fingerprint icon has no content description, so the caption below it is the only text
    // that names the action.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Button(
            onClick = onClick,
            enabled = enabled,
            modifier = Modifier.size(112.dp),
            shape = CircleShape,
            contentPadding = PaddingValues(0.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = SysaFen.colors.accent,
                contentColor = SysaFen.colors.onAccent,
                disabledContainerColor = SysaFen.colors.accent.copy(alpha = 0.5f),
                disabledContentColor = SysaFen.colors.label3,
            ),
        ) {
            Icon(Icons.Filled.Fingerprint, null, modifier = Modifier.size(44.dp))
        }
        Spacer(Modifier.height(14.dp))
        Text(stringResource(R.string.pin_touch_sensor), color = SysaFen.colors.label2, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Circular digit key. Zero content padding keeps the label centred in the 76 dp circle instead of
 * squeezing it with Button's default padding.
 */
@Composable
private fun KeyButton(label: String, enabled: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.size(KEY_SIZE),
        shape = CircleShape,
        contentPadding = PaddingValues(0.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = SysaFen.colors.fill,
            contentColor = SysaFen.colors.label,
            disabledContainerColor = SysaFen.colors.fill.copy(alpha = 0.5f),
            disabledContentColor = SysaFen.colors.label3,
        ),
    ) {
        Text(label, style = MaterialTheme.typography.headlineSmall)
    }
}

/**
 * Phone-style grid with 1–9 in three rows, then a bottom row of fingerprint or blank, 0 and
 * delete. A single enabled flag locks or unlocks every key together.
 */
@Composable
internal fun Keypad(
    enabled: Boolean,
    onKey: (Char) -> Unit,
    onDelete: () -> Unit,
    onBiometric: (() -> Unit)? = null,
) {
    Column(verticalArrangement = Arrangement.spacedBy(KEY_GAP), horizontalAlignment = Alignment.CenterHorizontally) {
        listOf("123", "456", "789").forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(KEY_GAP), verticalAlignment = Alignment.Top) {
                // Iterating a String yields Chars, so each digit goes to onKey as a Char and is
                // only turned back into a String for the label.
                row.forEach { d -> KeyButton(d.toString(), enabled) { onKey(d) } }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(KEY_GAP), verticalAlignment = Alignment.Top) {
            if (onBiometric != null) {
                IconButton(
                    onClick = onBiometric,
                    enabled = enabled,
                    modifier = Modifier.size(KEY_SIZE),
                    colors = IconButtonDefaults.iconButtonColors(
                        contentColor = SysaFen.colors.accent,
                        disabledContentColor = SysaFen.colors.label3.copy(alpha = 0.4f),
                    ),
                ) { Icon(Icons.Filled.Fingerprint, null) }
            } else {
                // A KEY_SIZE spacer holds the slot so that 0 stays centred under 8.
                Spacer(Modifier.size(KEY_SIZE)) // coluna esquerda vazia sem biometria
            }
            KeyButton("0", enabled) { onKey('0') }
            IconButton(
                onClick = onDelete,
                enabled = enabled,
                modifier = Modifier.size(KEY_SIZE),
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = SysaFen.colors.label2,
                    disabledContentColor = SysaFen.colors.label3.copy(alpha = 0.4f),
                ),
            ) { Icon(Icons.AutoMirrored.Filled.Backspace, null) }
        }
    }
}

/** Linha de mensagem abaixo dos pontos: erro (pílula) ou dica. Altura mínima reservada. */
@Composable
internal fun MessageSlot(state: PinUiState) {
    // The minimum height stops the keypad below from jumping when the line switches between the
    // error pill and the smaller hint text.
    Box(modifier = Modifier.fillMaxWidth().heightIn(min = 46.dp), contentAlignment = Alignment.Center) {
        // Copying the error into a local lets the compiler smart-cast it to a non-null String in
        // the branch below.
        val error = state.error
        if (error != null) {
            // A 999 dp corner radius is far more than half the pill's height, so both ends come
            // out fully round.
            Text(
                error,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(SysaFen.colors.red.copy(alpha = 0.22f))
                    .padding(horizontal = 14.dp, vertical = 7.dp),
                color = SysaFen.colors.redSoft,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            Text(
                attemptsHint(state),
                color = SysaFen.colors.label2,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** Fileira de 4 pontos enchendo conforme a digitação. */
@Composable
internal fun PinDots(filled: Int) {
    Row(horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.Top) {
        // Dot i is filled while i < filled. For filled = 2, dots 0 and 1 are on and 2 and 3 are
        // outlined; any value of 4 or more fills all four.
        repeat(4) { i ->
            val on = i < filled
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .clip(CircleShape)
                    .background(if (on) SysaFen.colors.accent else Color.Transparent)
                    .border(2.dp, if (on) SysaFen.colors.accent else SysaFen.colors.separator, CircleShape),
            )
        }
    }
}

/**
 * Entry point for the PIN screen. onSetupComplete defaults to onUnlocked, so finishing setup goes
 * where an unlock goes unless the caller overrides it.
 */
@Composable
fun PinScreen(
    vm: PinViewModel,
    biometricVault: BiometricVault,
    onUnlocked: () -> Unit,
    onExitToLogin: () -> Unit,
    onSetupComplete: () -> Unit = onUnlocked,
) {
    // The State object is kept rather than delegated so it can be handed to authenticateBiometric
    // and PinScreenContent, which read the latest value. Reads here go through .value.
    val state = vm.state.collectAsStateWithLifecycle()
    val gate = rememberBiometricGate(biometricVault)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // stringResource is composable and cannot be called inside the coroutine, so the prompt texts
    // are resolved here during composition.
    val promptTitle = stringResource(R.string.pin_biometric_title)
    val promptSubtitle = stringResource(R.string.pin_biometric_subtitle)
    val negativeBtn = stringResource(R.string.pin_use_pin)
    val cancel = stringResource(R.string.common_cancel)

    // Keyed on the flag, the effect reruns only when it changes, so onUnlocked fires once per
    // switch to true.
    LaunchedEffect(state.value.unlocked) { if (state.value.unlocked) onUnlocked() }
    // Same pattern as unlock: a wiped session leaves for the login screen once.
    LaunchedEffect(state.value.sessionWiped) { if (state.value.sessionWiped) onExitToLogin() }
    // Enrollment is a key so a change in enrolled biometrics re-reports support, but only
    // isOffered is passed to the view model.
    LaunchedEffect(gate.isOffered, gate.isEnrolled) {
        vm.setBiometricSupported(gate.isOffered)
    }

    // The launch runs in the composition's scope, so a prompt still in progress is cancelled if
    // the screen leaves composition.
    val runBiometric: () -> Unit = {
        scope.launch {
            authenticateBiometric(gate, vm, promptTitle, promptSubtitle, negativeBtn, cancel, context, state)
        }
    }

    // rememberSaveable keeps the flag across configuration changes, so rotating the device does
    // not prompt a second time.
    var promptedOnce by rememberSaveable { mutableStateOf(false) }

    // Pede a biometria automaticamente uma única vez quando o desbloqueio biométrico está oferecido.
    LaunchedEffect(state.value.biometricOffered) {
        // Setup mode is excluded, so only unlocking ever auto-opens the prompt.
        if (state.value.biometricOffered && state.value.mode == PinMode.UNLOCK && !promptedOnce) {
            promptedOnce = true
            runBiometric()
        }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = SysaFen.colors.ground) {
        // Skipping setup goes on as a finished setup does.
        PinScreenContent(vm, runBiometric, onSetupComplete, state)
    }
}

/** Dica abaixo dos pontos: modo só-biometria, configuração ou tentativas restantes. */
@Composable
private fun attemptsHint(state: PinUiState): String = when {
    // The checks run in order. Biometric-only unlock wins first, then setup. Only then do attempts
    // count: 1–4 shows "n of 5", and any other value, including 5 or 0, shows the general warning.
    // For example, attemptsLeft = 3 in unlock mode with a PIN gives pin_attempts_left(3, 5).
    state.mode == PinMode.UNLOCK && !state.pinAvailable -> stringResource(R.string.pin_hint_biometric_only)
    state.mode == PinMode.SETUP -> stringResource(R.string.pin_hint_setup)
    state.attemptsLeft in 1..4 ->
        stringResource(R.string.pin_attempts_left, state.attemptsLeft, 5)
    else -> stringResource(R.string.pin_attempts_warning, 5)
}
