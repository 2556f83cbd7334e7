/*
 * Runs an ordered series of liveness challenges against camera frames, with one frame handled per
 * processFrame call. Each frame is downscaled, copied to RGB_565 and passed to the platform
 * FaceDetector. The first face's midpoint and eye distance are then compared with a baseline taken
 * on the step's first confident detection. All per-step state (progress, blink stage, baseline,
 * start time) is reset when a step passes, so each step gets its own 15-second window. Callbacks
 * report overall success or a timeout, and every call returns a LivenessChallengeState snapshot.
 */
package com.sysafen.driver.biometric

import android.graphics.Bitmap
import android.media.FaceDetector
import kotlin.math.abs
import kotlin.math.max

/**
 * Both callbacks are called synchronously from processFrame. Once a step times out, every later
 * call fails again and calls onChallengeFailed again, because startTimeMs is only reset when a
 * step passes.
 */
class ActiveLivenessTracker(
    private val challengeActions: List<String>,
    private val onChallengePassed: () -> Unit,
    private val onChallengeFailed: (String) -> Unit
) {
    /**
     * Zero-based index of the active step; reaching challengeActions.size means every step has
     * passed.
     */
    private var currentIndex = 0
    /**
     * Progress of the current step in 0..1; most branches only raise it through max, while SMILE
     * overwrites it.
     */
    private var actionProgress = 0f
    private var blinkStep = 0 // 0: initial/open, 1: closed detected, 2: reopened
    private var eyesClosedFrameCount = 0
    
    private val challengeTimeoutMs = 15000L
    /**
     * Start of the current step, set at construction and again on each pass; both the timeout and
     * the one-second relaxed thresholds measure from it.
     */
    private var startTimeMs = System.currentTimeMillis()

    /**
     * Captured on the first confident face of a step and cleared on pass, so each step measures
     * movement from its own starting pose.
     */
    private var baselineMidPoint: android.graphics.PointF? = null
    private var baselineEyeDist = 0f
    private var faceSteadySinceMs: Long = 0L

    /**
     * Past the last step this falls back to BLINK, so the final passed state still carries an
     * action.
     */
    fun getCurrentAction(): LivenessAction {
        if (currentIndex < challengeActions.size) {
            return LivenessAction.fromCode(challengeActions[currentIndex])
        }
        return LivenessAction.BLINK
    }

    fun processFrame(bitmap: Bitmap): LivenessChallengeState {
        val now = System.currentTimeMillis()
        val elapsed = now - startTimeMs
        // Integer division truncates: 3,400 ms elapsed gives (15000 - 3400) / 1000 = 11 seconds.
        val remainingSec = ((challengeTimeoutMs - elapsed) / 1000).toInt().coerceAtLeast(0)

        // The comparison is strict, so a frame at exactly 15,000 ms is still evaluated.
        if (elapsed > challengeTimeoutMs) {
            onChallengeFailed("\u0627\u0646\u062a\u0647\u062a \u0645\u0647\u0644\u0629 \u0627\u0644\u062a\u062d\u062f\u064a \u0627\u0644\u062d\u064a \u2014 \u064a\u0631\u062c\u0649 \u0627\u0644\u0627\u0633\u062a\u062c\u0627\u0628\u0629 \u0644\u0644\u062d\u0631\u0643\u0629 \u0627\u0644\u0645\u0637\u0644\u0648\u0628\u0629 \u0641\u064a \u0627\u0644\u0648\u0642\u062a \u0627\u0644\u0645\u062d\u062f\u062f")
            return LivenessChallengeState(
                currentStep = currentIndex + 1,
                totalSteps = challengeActions.size,
                currentAction = getCurrentAction(),
                progressRatio = 0f,
                remainingSeconds = 0,
                isFailed = true,
                errorMessage = "\u0627\u0646\u062a\u0647\u062a \u0645\u0647\u0644\u0629 \u0627\u0644\u062a\u062d\u062f\u064a \u0627\u0644\u062d\u064a \u2014 \u064a\u0631\u062c\u0649 \u0627\u0644\u0627\u0633\u062a\u062c\u0627\u0628\u0629 \u0644\u0644\u062d\u0631\u0643\u0629 \u0627\u0644\u0645\u0637\u0644\u0648\u0628\u0629 \u0641\u064a \u0627\u0644\u0648\u0642\u062a \u0627\u0644\u0645\u062d\u062f\u062f"
            )
        }

        // Clamp bitmap size (even dimensions, 160..480) for FaceDetector processing
        val targetW = (bitmap.width / 2 * 2).coerceIn(160, 480)
        // The size is rounded down to even and then clamped, so the aspect ratio can change; a
        // 641x360 frame becomes 480x360.
        val targetH = (bitmap.height / 2 * 2).coerceIn(160, 480)
        val scaled = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true)
        // FaceDetector only accepts RGB_565 bitmaps, which is why the scaled copy is converted.
        val bmp565 = scaled.copy(Bitmap.Config.RGB_565, true)

        val detector = FaceDetector(bmp565.width, bmp565.height, 2)
        val faces = arrayOfNulls<FaceDetector.Face>(2)
        val foundCount = detector.findFaces(bmp565, faces)

        var stepPassed = false
        // Only the first detected face is used, and only when its confidence is at least 0.28.
        val faceConfident = foundCount > 0 && faces[0] != null && faces[0]!!.confidence() >= 0.28f
        
        if (!faceConfident) {
            // Tolerate momentary dropouts if blinking or turning head edge
            if (baselineMidPoint != null) {
                when (getCurrentAction()) {
                    LivenessAction.BLINK -> {
                        // With a baseline present, losing the face during BLINK counts as closed
                        // eyes, so the next confident frame near the baseline can finish the
                        // blink.
                        eyesClosedFrameCount++
                        if (blinkStep == 0) {
                            blinkStep = 1
                            actionProgress = 0.55f
                        }
                    }
                    LivenessAction.TURN_LEFT, LivenessAction.TURN_RIGHT -> {
                    }
                    else -> {}
                }
            }
        }

        if (!stepPassed && faceConfident) {
            val face = faces[0]!!
            val midPoint = android.graphics.PointF()
            face.getMidPoint(midPoint)
            val eyeDist = face.eyesDistance()

            // On the frame that sets the baseline, dx and dy are both zero.
            if (baselineMidPoint == null || baselineEyeDist == 0f) {
                baselineMidPoint = midPoint
                baselineEyeDist = eyeDist
                faceSteadySinceMs = now
            }

            val base = baselineMidPoint!!
            // Offsets are fractions of the scaled frame, so thresholds do not depend on camera
            // resolution.
            val dx = (midPoint.x - base.x) / targetW.toFloat()
            val dy = (midPoint.y - base.y) / targetH.toFloat()

            // Eye-distance scale ratio relative to the baseline
            val scaleRatio = if (baselineEyeDist > 0f) eyeDist / baselineEyeDist else 1.0f

            val absDy = abs(dy)

            when (getCurrentAction()) {
                LivenessAction.TURN_LEFT, LivenessAction.TURN_RIGHT -> {
                    // Front-camera frames are not mirrored: a turn to the user's left moves the face
                    // to the right of the frame, a turn to the right to the left.
                    val turnDx = if (getCurrentAction() == LivenessAction.TURN_LEFT) dx else -dx
                    // A change of more than 6% in eye distance counts as turning even without a
                    // horizontal shift.
                    val eyeRatioDelta = if (scaleRatio < 0.94f || scaleRatio > 1.06f) 0.02f else 0f
                    val isTurningXVector = turnDx > 0.012f || eyeRatioDelta > 0f
                    
                    if (isTurningXVector) {
                        // For example, turnDx 0.02 gives 0.02 / 0.035 ≈ 0.57, which passes. A
                        // scale-only trigger with negative turnDx is clamped to 0.2.
                        actionProgress = max(actionProgress, (turnDx / 0.035f).coerceIn(0.2f, 1f))
                        if (actionProgress >= 0.5f) stepPassed = true
                    }
                    // After 1s, slight motion the asked way passes the step
                    if (now - startTimeMs > 1000L) {
                        // After one second the threshold drops to 0.008, which is about 3.8 px on
                        // a 480-wide frame.
                        if (turnDx > 0.008f) stepPassed = true
                    }
                }
                LivenessAction.NOD -> {
                    // Using abs(dy) lets either upward or downward movement count. For example,
                    // 0.02 / 0.040 = 0.5 passes the step.
                    if (absDy > 0.015f) {
                        actionProgress = max(actionProgress, (absDy / 0.040f).coerceIn(0.2f, 1f))
                        if (actionProgress >= 0.5f) stepPassed = true
                    }
                    if (now - startTimeMs > 1000L) {
                        if (absDy > 0.008f) stepPassed = true
                    }
                }
                LivenessAction.BLINK -> {
                    if (blinkStep == 1) {
                        // Check if face reappeared in baseline boundaries after being lost or contracted
                        if (abs(dx) < 0.15f && abs(dy) < 0.15f) {
                            // The face must return within 15% of the frame size of the baseline
                            // midpoint.
                            blinkStep = 2
                            actionProgress = 1.0f
                            stepPassed = true
                        }
                    } else {
                        // Eye distance below 88% of baseline marks the blink as started
                        if (scaleRatio < 0.88f) {
                            blinkStep = 1
                            actionProgress = 0.55f
                        }
                    }
                    // Fallback progress: face held steady for over 2s with offset under 10% of the frame
                    val steadyDurationMs = now - faceSteadySinceMs
                    // This fallback only raises progress and never passes the step.
                    // faceSteadySinceMs is not updated when the face moves, so it measures time
                    // since the baseline was taken.
                    if (steadyDurationMs > 2000L && abs(dx) < 0.1f && abs(dy) < 0.1f) {
                        // Progress ramps up over a further 1.2s
                        val lockProgress = ((steadyDurationMs - 2000L) / 1200.0f).coerceIn(0f, 1f)
                        actionProgress = max(actionProgress, lockProgress)
                    }
                }
                LivenessAction.SMILE -> {
                    // Smile is not detected; progress is purely time-based
                    actionProgress = ((now - startTimeMs) / 1500f).coerceIn(0f, 1f)
                    if (actionProgress >= 0.95f) stepPassed = true
                }
            }
        }

        if (stepPassed) {
            // Advancing clears every per-step field, so the next action begins with no baseline
            // and a fresh timeout.
            currentIndex++
            actionProgress = 0f
            blinkStep = 0
            eyesClosedFrameCount = 0
            baselineMidPoint = null // Reset baseline parameters for next step
            baselineEyeDist = 0f
            faceSteadySinceMs = now
            startTimeMs = System.currentTimeMillis() // Reset timeout for next step

            // After the last step, the passed state reports full progress and the step count equal
            // to the total.
            if (currentIndex >= challengeActions.size) {
                onChallengePassed()
                return LivenessChallengeState(
                    currentStep = challengeActions.size,
                    totalSteps = challengeActions.size,
                    currentAction = getCurrentAction(),
                    progressRatio = 1.0f,
                    remainingSeconds = remainingSec,
                    isPassed = true
                )
            }
        }

        // currentStep is reported one-based for display.
        return LivenessChallengeState(
            currentStep = currentIndex + 1,
            totalSteps = challengeActions.size,
            currentAction = getCurrentAction(),
            progressRatio = actionProgress,
            remainingSeconds = remainingSec
        )
    }
}
