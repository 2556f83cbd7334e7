package com.sysafen.driver.ui.biometric

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.sysafen.driver.data.local.BiometricVault
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Cipher
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The seam over [BiometricPrompt], so feature code holds a gate rather than an Activity.
 */
class BiometricGate(
    private val activity: FragmentActivity?,
    private val vault: BiometricVault,
    val availability: BiometricAvailability,
) {
    /** Whether the gate could be offered once a biometric is enrolled. */
    val isEnrollable: Boolean
        get() = activity != null && availability == BiometricAvailability.NOT_ENROLLED

    /** Whether the gate should be OFFERED: hardware present and a strong biometric enrolled. */
    val isOffered: Boolean
        get() = activity != null && availability == BiometricAvailability.AVAILABLE

    /** Whether the stored blob no longer wraps the current Keystore key and must be re-sealed. */
    val needsResealing: Boolean get() = vault.needsResealing

    /** Whether the vault reports an enrollment. */
    val isEnrolled: Boolean get() = vault.isEnrolled

    /** Prompts over the vault's encrypt cipher and seals with it only on a successful prompt. */
    suspend fun arm(
        title: String,
        subtitle: String,
        negativeText: String,
    ): ArmResult = when (val outcome = authenticate(vault.encryptCipher(), title, subtitle, negativeText)) {
        // Seal ONLY on success, with the cipher the prompt produced.
        is BiometricOutcome.Success ->
            if (vault.seal(outcome.cipher)) ArmResult.Armed else ArmResult.NothingToSeal
        else -> ArmResult.NotArmed(outcome)
    }

    /**
     * Suspends until the prompt resolves once. Preps other than Ready map straight to an outcome
     * without showing any prompt.
     */
    suspend fun authenticate(
        prep: BiometricVault.CipherPrep,
        title: String,
        subtitle: String,
        negativeText: String,
    ): BiometricOutcome {
        // Without a FragmentActivity there is nothing to host the prompt.
        val host = activity ?: return BiometricOutcome.Unavailable
        return when (prep) {
            is BiometricVault.CipherPrep.Ready -> {
                val cipher: Cipher = prep.cipher
                suspendCancellableCoroutine { cont ->
                    val answered = AtomicBoolean(false)

                    // Resolves the prompt at most once, even when several callbacks arrive.
                    fun finish(outcome: BiometricOutcome) {
                        // The flag turns later callbacks into no-ops, and isActive skips resuming
                        // after cancellation.
                        if (answered.compareAndSet(false, true) && cont.isActive) cont.resume(outcome)
                    }

                    val prompt = BiometricPrompt(
                        host,
                        ContextCompat.getMainExecutor(host),
                        object : BiometricPrompt.AuthenticationCallback() {
                            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                                // Success needs the prompt's CryptoObject cipher, since nothing
                                // can be sealed or decrypted without it, so a missing cipher
                                // counts as Failed.
                                val authed = result.cryptoObject?.cipher
                                finish(authed?.let { BiometricOutcome.Success(it) } ?: BiometricOutcome.Failed)
                            }

                            override fun onAuthenticationError(errorCode: Int, message: CharSequence) {
                                finish(outcomeFor(errorCode))
                            }

                            override fun onAuthenticationFailed() {
                                // A single non-matching touch is an attempt, not an outcome: the system prompt
                                // owns "Try again", so waiting here is correct rather than a stall.
                            }
                        },
                    )
                    // Confirmation is not required, so a passive biometric resolves without an
                    // extra tap.
                    val info = BiometricPrompt.PromptInfo.Builder()
                        .setTitle(title)
                        .setSubtitle(subtitle)
                        // Strong biometrics only: `BiometricPrompt` rejects a negative button together with
                        // device credential.
                        .setAllowedAuthenticators(
                            BiometricManager.Authenticators.BIOMETRIC_STRONG,
                        )
                        .setNegativeButtonText(negativeText)
                        .setConfirmationRequired(false)
                        .build()
                    // Cancelling the coroutine dismisses the prompt, and runCatching keeps a
                    // failing cancel from escaping the handler.
                    cont.invokeOnCancellation { runCatching { prompt.cancelAuthentication() } }
                    // If the prompt cannot be shown at all, resolve as Unavailable rather than
                    // suspending forever.
                    runCatching { prompt.authenticate(info, BiometricPrompt.CryptoObject(cipher)) }
                        .onFailure { finish(BiometricOutcome.Unavailable) }
                }
            }
            BiometricVault.CipherPrep.KeyInvalidated -> BiometricOutcome.KeyInvalidated
            // NothingSealed has no outcome of its own and surfaces as Unavailable.
            BiometricVault.CipherPrep.NothingSealed -> BiometricOutcome.Unavailable
            BiometricVault.CipherPrep.Unsupported -> BiometricOutcome.NoHardware
            is BiometricVault.CipherPrep.Unavailable -> BiometricOutcome.Unavailable
        }
    }
}
