package com.sysafen.driver.ui.biometric

/**
 * The result of *arming* the gate, after the prompt has been answered: the cipher is sealed only on a
 * successful prompt.
 */
sealed interface ArmResult {
    data object Armed : ArmResult
    /**
     * Keeps the prompt outcome that stopped arming, so the caller can report it.
     */
    class NotArmed(val outcome: BiometricOutcome) : ArmResult

    /** The prompt succeeded but the vault did not seal anything. */
    data object NothingToSeal : ArmResult
}
