package com.sysafen.driver.ui.screens.hotel

import android.content.Context

import com.sysafen.driver.ui.biometric.ArmResult
import com.sysafen.driver.ui.biometric.BiometricGate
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
