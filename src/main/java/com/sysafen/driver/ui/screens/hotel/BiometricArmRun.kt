package com.sysafen.driver.ui.screens.hotel

import android.content.Context

import com.sysafen.driver.ui.biometric.ArmResult
import com.sysafen.driver.ui.biometric.BiometricGate
import com.sysafen.driver.ui.biometric.BiometricOutcome
import com.sysafen.driver.ui.biometric.driverMessage

/**
 * Arms biometric sign-in: marks the ViewModel busy, runs the gate's arm prompt and
 * reports the outcome. Armed → [armedNotice]; NothingToSeal → [notSealedError];
 * NotArmed → the outcome mapped through [driverMessage]. [context] is used only for
 * that mapping.
 */
suspend fun runBiometricArm(vm: PortalProfileViewModel, gate: BiometricGate, enableTitle: String, enableSubtitle: String, cancelLabel: String, armedNotice: String, notSealedError: String, context: Context) {
    // Busy is set before the prompt because arm suspends until the user responds.
    vm.onBiometricBusy()
    // The when covers all three outcomes, and each branch reports exactly one result to the
    // ViewModel.
    when (val result = gate.arm(enableTitle, enableSubtitle, cancelLabel)) {
        ArmResult.Armed -> vm.onArmSucceeded(armedNotice)
        ArmResult.NothingToSeal -> vm.onBiometricRejected(notSealedError)
        is ArmResult.NotArmed -> vm.onBiometricRejected(driverMessage(result.outcome, context))
    }
}

/**
 * Turns biometric sign-in off: the ViewModel prepares the cipher (and marks itself busy), the
 * gate prompts with it, and only a successful prompt's cipher completes the disable. Without a
 * vault nothing is prompted.
 */
suspend fun runBiometricDisable(vm: PortalProfileViewModel, gate: BiometricGate, disableTitle: String, disableSubtitle: String, cancelLabel: String, context: Context) {
    val prep = vm.prepareDisable() ?: return
    when (val outcome = gate.authenticate(prep, disableTitle, disableSubtitle, cancelLabel)) {
        is BiometricOutcome.Success -> vm.completeDisable(outcome.cipher)
        BiometricOutcome.KeyInvalidated -> vm.onBiometricKeyInvalidated()
        else -> vm.onBiometricRejected(driverMessage(outcome, context))
    }
}
