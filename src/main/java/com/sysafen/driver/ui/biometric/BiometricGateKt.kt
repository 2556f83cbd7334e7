/*
 * Connects the biometric gate to Android and Compose by mapping BiometricManager readiness and
 * BiometricPrompt error codes to the app's typed availability and outcomes. It also turns outcomes
 * into driver-facing strings and builds a BiometricGate from the composition's context.
 * Availability checks the vault's own support flag before asking the platform.
 */
package com.sysafen.driver.ui.biometric

import android.content.Context
import android.content.ContextWrapper
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import com.sysafen.driver.R
import com.sysafen.driver.data.local.BiometricVault

/**
 * This is the same strong-only class that the prompt allows, so availability and prompting agree
 * on which biometrics count.
 */
private const val AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_STRONG

fun biometricAvailability(context: Context, vault: BiometricVault): BiometricAvailability {
    // An unsupported vault short-circuits to NO_HARDWARE without querying BiometricManager at all.
    if (!vault.isSupported) return BiometricAvailability.NO_HARDWARE
    return when (BiometricManager.from(context).canAuthenticate(AUTHENTICATORS)) {
        BiometricManager.BIOMETRIC_SUCCESS -> BiometricAvailability.AVAILABLE
        BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> BiometricAvailability.NOT_ENROLLED
        // Missing and unsupported hardware both collapse to NO_HARDWARE, and any other status
        // becomes UNAVAILABLE.
        BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE,
        BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED,
        -> BiometricAvailability.NO_HARDWARE
        else -> BiometricAvailability.UNAVAILABLE
    }
}

/**
 * Driver-facing copy for each non-success gate outcome, or null where no message should be shown.
 */
fun BiometricOutcome.driverMessage(context: Context): String? = when (this) {
    is BiometricOutcome.Success -> null
    // Cancellation yields null, like success, so dismissing the prompt shows no message.
    BiometricOutcome.Cancelled -> null
    BiometricOutcome.Failed -> context.getString(R.string.biometric_failed)
    BiometricOutcome.LockedOut -> context.getString(R.string.biometric_locked_out)
    BiometricOutcome.NotEnrolled -> context.getString(R.string.biometric_not_enrolled)
    BiometricOutcome.NoHardware -> context.getString(R.string.biometric_no_hardware)
    BiometricOutcome.KeyInvalidated -> context.getString(R.string.biometric_key_invalidated)
    BiometricOutcome.Unavailable -> context.getString(R.string.biometric_unavailable)
}

/** [driverMessage] called as a plain function: `driverMessage(outcome, context)`. */
@JvmName("driverMessageOf")
fun driverMessage(outcome: BiometricOutcome, context: Context): String? = outcome.driverMessage(context)

private fun findFragmentActivity(context: Context): FragmentActivity? {
    var c: Context? = context
    // Follows baseContext links outward until a FragmentActivity appears, and returns null when
    // the chain ends first, which leaves the gate neither offered nor enrollable.
    while (c is ContextWrapper) {
        if (c is FragmentActivity) return c
        c = c.baseContext
    }
    return null
}

/** Map a terminal `BiometricPrompt` error code to its typed outcome. */
internal fun outcomeFor(errorCode: Int): BiometricOutcome = when (errorCode) {
    // Transient prompt errors count as a failed attempt rather than as unavailability.
    BiometricPrompt.ERROR_UNABLE_TO_PROCESS, BiometricPrompt.ERROR_TIMEOUT, BiometricPrompt.ERROR_VENDOR ->
        BiometricOutcome.Failed
    // User, system and negative-button dismissals all map to Cancelled.
    BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_CANCELED,
    BiometricPrompt.ERROR_NEGATIVE_BUTTON,
    -> BiometricOutcome.Cancelled
    BiometricPrompt.ERROR_LOCKOUT, BiometricPrompt.ERROR_LOCKOUT_PERMANENT ->
        BiometricOutcome.LockedOut
    BiometricPrompt.ERROR_NO_BIOMETRICS -> BiometricOutcome.NotEnrolled
    BiometricPrompt.ERROR_HW_NOT_PRESENT -> BiometricOutcome.NoHardware
    else -> BiometricOutcome.Unavailable
}

@Composable
fun rememberBiometricGate(vault: BiometricVault): BiometricGate {
    val context = LocalContext.current
    // The activity lookup is keyed on context, but availability and the gate itself are rebuilt on
    // every recomposition.
    val activity = remember(context) { findFragmentActivity(context) }
    return BiometricGate(
        activity = activity,
        vault = vault,
        availability = biometricAvailability(context, vault),
    )
}
