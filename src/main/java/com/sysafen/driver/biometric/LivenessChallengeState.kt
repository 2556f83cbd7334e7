package com.sysafen.driver.biometric

/**
 * Completed and failed both default to false, so a new state is unfinished.
 */
data class LivenessChallengeState(
    val actionIndex: Int,            // 0..n-1
    val totalActions: Int,           // n
    val currentAction: LivenessAction,
    val progress: Float,
    val secondsLeft: Int,
    val completed: Boolean = false,
    val failed: Boolean = false,
    val failureReason: String? = null
)
