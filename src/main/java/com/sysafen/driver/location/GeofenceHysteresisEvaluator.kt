/*
 * Turns a stream of distance-to-centre readings into confirmed geofence enter and exit
 * transitions. Each evaluate call updates a count of consecutive readings on the far side of the
 * radius. A transition is confirmed only after exitThresholdCount outside readings or
 * enterThresholdCount inside readings in a row. Any reading back on the current side clears the
 * pending count, and readings less accurate than maxAccuracyMeters are skipped. State lives in
 * instance fields, so an instance follows one sequence of readings, and reset sets the starting
 * side.
 */
package com.sysafen.driver.location

class GeofenceHysteresisEvaluator(
    val radiusMeters: Double = 35.0,
    val exitThresholdCount: Int = 3,
    val enterThresholdCount: Int = 2,
    val maxAccuracyMeters: Float = 30f,
) {
    /**
     * The evaluator starts inside, so the first exit needs exitThresholdCount outside readings;
     * reset(false) starts it outside instead.
     */
    private var isCurrentlyInside = true
    private var insideReadingsCount = 0
    private var outsideReadingsCount = 0

    fun evaluate(distanceM: Double, accuracy: Float): HysteresisResult {

        // An imprecise fix reports the current settled side with consecutiveCount 0 and leaves
        // both counters untouched. It neither advances nor breaks a pending streak.
        if (accuracy > maxAccuracyMeters) {
            return HysteresisResult(
                state = if (isCurrentlyInside) GeofenceTransitionState.INSIDE
                        else GeofenceTransitionState.OUTSIDE,
                transitionConfirmed = false,
                transitionType = null,
                consecutiveCount = 0,
                distanceM = distanceM,
                accuracy = accuracy,
            )
        }

        // The boundary is inclusive: a distance exactly equal to radiusMeters counts as inside.
        val isWithinRadius = distanceM <= radiusMeters

        if (isCurrentlyInside) {
            if (!isWithinRadius) {
                // With the defaults, readings of 40, 50 and 60 m give HYSTERESIS_PENDING with
                // counts 1 and 2, then the third returns GEOFENCE_EXIT.
                outsideReadingsCount++

                if (outsideReadingsCount >= exitThresholdCount) {
                    // Both counters are cleared so the new side starts a fresh streak, and a
                    // leftover count cannot shorten the next transition.
                    isCurrentlyInside = false
                    outsideReadingsCount = 0
                    insideReadingsCount = 0
                    return HysteresisResult(
                        state = GeofenceTransitionState.OUTSIDE,
                        transitionConfirmed = true,
                        transitionType = "GEOFENCE_EXIT",
                        consecutiveCount = exitThresholdCount,
                        distanceM = distanceM,
                        accuracy = accuracy,
                    )
                }
                // The pending state is reported while the settled side stays inside.
                return HysteresisResult(
                    state = GeofenceTransitionState.HYSTERESIS_PENDING,
                    transitionConfirmed = false,
                    transitionType = null,
                    consecutiveCount = outsideReadingsCount,
                    distanceM = distanceM,
                    accuracy = accuracy,
                )
            } else {

                // One inside reading breaks the outside streak, so an exit needs consecutive
                // outside readings.
                outsideReadingsCount = 0
                return HysteresisResult(
                    state = GeofenceTransitionState.INSIDE,
                    transitionConfirmed = false,
                    transitionType = null,
                    consecutiveCount = 0,
                    distanceM = distanceM,
                    accuracy = accuracy,
                )
            }
        } else {

            if (isWithinRadius) {
                // With the defaults, entry needs only two consecutive inside readings against
                // three for exit.
                insideReadingsCount++

                if (insideReadingsCount >= enterThresholdCount) {
                    isCurrentlyInside = true
                    insideReadingsCount = 0
                    outsideReadingsCount = 0
                    return HysteresisResult(
                        state = GeofenceTransitionState.INSIDE,
                        transitionConfirmed = true,
                        transitionType = "GEOFENCE_ENTER",
                        consecutiveCount = enterThresholdCount,
                        distanceM = distanceM,
                        accuracy = accuracy,
                    )
                }
                return HysteresisResult(
                    state = GeofenceTransitionState.HYSTERESIS_PENDING,
                    transitionConfirmed = false,
                    transitionType = null,
                    consecutiveCount = insideReadingsCount,
                    distanceM = distanceM,
                    accuracy = accuracy,
                )
            } else {
                // One outside reading breaks the inside streak, and the result stays OUTSIDE.
                insideReadingsCount = 0
                return HysteresisResult(
                    state = GeofenceTransitionState.OUTSIDE,
                    transitionConfirmed = false,
                    transitionType = null,
                    consecutiveCount = 0,
                    distanceM = distanceM,
                    accuracy = accuracy,
                )
            }
        }
    }

    /**
     * Sets the settled side directly without emitting a transition and discards any partial
     * streak.
     */
    fun reset(isCurrentlyInside: Boolean = true) {
        this.isCurrentlyInside = isCurrentlyInside
        insideReadingsCount = 0
        outsideReadingsCount = 0
    }
}
