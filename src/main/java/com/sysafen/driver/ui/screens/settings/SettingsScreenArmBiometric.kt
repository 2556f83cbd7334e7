package com.sysafen.driver.ui.screens.settings

import android.content.Context
import com.sysafen.driver.ui.biometric.ArmResult
import com.sysafen.driver.ui.biometric.BiometricGate
import com.sysafen.driver.ui.biometric.driverMessage

/**
 * Arms quick unlock: marks the view model busy, prompts through [BiometricGate] and reports
 * the result back to the view model.
 */
suspend fun armBiometricAction(
    vm: SettingsViewModel,
    gate: BiometricGate,
    enableTitle: String,
    enableSubtitle: String,
    cancelLabel: String,
    armedNotice: String,
    notSealedError: String,
    context: Context,
) {
    // Busy is marked before the suspending prompt. The when covers every ArmResult, so each
    // attempt ends with exactly one report to the view model.
    vm.onBiometricBusy()
    val outcome = gate.arm(enableTitle, enableSubtitle, cancelLabel)
    when (outcome) {
        ArmResult.Armed -> vm.onArmSucceeded(armedNotice)
        // NothingToSeal gets the caller's fixed message, while NotArmed maps its inner outcome to
        // a text.
        ArmResult.NothingToSeal -> vm.onBiometricRejected(notSealedError)
        is ArmResult.NotArmed -> vm.onBiometricRejected(outcome.outcome.driverMessage(context))
    }
}
