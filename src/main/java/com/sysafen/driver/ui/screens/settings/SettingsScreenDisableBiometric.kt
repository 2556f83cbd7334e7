package com.sysafen.driver.ui.screens.settings

import android.content.Context
import com.sysafen.driver.ui.biometric.BiometricGate
import com.sysafen.driver.ui.biometric.BiometricOutcome
import com.sysafen.driver.ui.biometric.driverMessage

/**
 * Disables quick unlock: re-prompts with the cipher prepared by the view model and, on success,
 * lets the view model complete the disable.
 */
suspend fun disableBiometricAction(
    gate: BiometricGate,
    vm: SettingsViewModel,
    disableTitle: String,
    disableSubtitle: String,
    cancelLabel: String,
    context: Context,
) {
    // The view model's preparation is handed to the prompt, and only a Success outcome's cipher
    // reaches completeDisable.
    val prep = vm.prepareDisable()
    val outcome = gate.authenticate(prep, disableTitle, disableSubtitle, cancelLabel)
    if (outcome is BiometricOutcome.Success) vm.completeDisable(outcome.cipher)
    else if (outcome == BiometricOutcome.KeyInvalidated) vm.onBiometricKeyInvalidated()
    else vm.onBiometricRejected(outcome.driverMessage(context))
}
