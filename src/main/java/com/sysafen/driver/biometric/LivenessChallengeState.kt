package com.sysafen.driver.biometric

/**
 * Passed and failed both default to false, so a new state is unfinished.
 */
data class LivenessChallengeState(
    val currentStep: Int,            // 1..n
    val totalSteps: Int,             // n
    val currentAction: LivenessAction,
    val progressRatio: Float,
    val remainingSeconds: Int,
    val isPassed: Boolean = false,
    val isFailed: Boolean = false,
    val errorMessage: String? = null
)
