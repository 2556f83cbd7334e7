package com.sysafen.driver.ui.screens.pin

import android.content.Context
import androidx.compose.runtime.State
import com.sysafen.driver.ui.biometric.BiometricGate
import com.sysafen.driver.ui.biometric.BiometricOutcome
import com.sysafen.driver.ui.biometric.driverMessage

/** Show the sensor prompt and feed the outcome to the ViewModel. */
internal suspend fun authenticateBiometric(
    gate: BiometricGate,
    vm: PinViewModel,
    promptTitle: String,
    promptSubtitle: String,
    usePinLabel: String,
    cancelLabel: String,
    context: Context,
    state: State<PinUiState>,
) {
    // The unlock is prepared before the prompt because the gate needs it to authenticate.
    val prep = vm.prepareBiometricUnlock()
    // When a PIN is on file the negative button falls back to typing it; otherwise it cancels.
    val negativeLabel =
        if (state.value.pinAvailable) usePinLabel else cancelLabel
    when (val outcome = gate.authenticate(prep, promptTitle, promptSubtitle, negativeLabel)) {
        is BiometricOutcome.Success -> vm.completeBiometricUnlock(outcome.cipher)
        // Key invalidation gets its own path. Every other non-success outcome becomes a rejection
        // with a driver-facing message.
        BiometricOutcome.KeyInvalidated -> vm.onBiometricKeyInvalidated()
        else -> vm.onBiometricRejected(driverMessage(outcome, context))
    }
}
