package com.sysafen.driver.ui.screens.bonus

import androidx.annotation.StringRes
import com.sysafen.driver.data.remote.BonusProgressDto

/**
 * UI state of the Bonus screen.
 */
data class BonusUiState(
    /** True only for a non-refresh load before the first successful one. */
    val loading: Boolean = true,
    /** True while a refresh fetch is in flight. */
    val refreshing: Boolean = false,
    /** The loaded bonus summary; null until the first successful load. */
    val bonus: BonusProgressDto? = null,
    /** Message of the last load failure (generic or offline). */
    val error: String? = null,
    /** Localized message for the generic failure case. */
    @StringRes val errorRes: Int? = null,
    /** True when the last load failed for lack of connectivity. */
    val offline: Boolean = false,
    /** True once the session was invalidated by an auth failure. */
    val sessionExpired: Boolean = false,
) {
    /** Generic load-failure flag; the offline case is excluded. */
    val failed: Boolean get() = !offline && (error != null || errorRes != null)

    /** Progress toward the next tier's threshold, clamped to [0,1]; null when there is no
     *  next tier or its threshold is non-positive. */
    val progress: Float?
        get() {
            val b = bonus ?: return null
            val next = b.nextTier ?: return null
            // A zero or negative threshold would divide by zero or flip the sign, so it yields no
            // progress bar instead.
            if (next.threshold <= 0) return null
            // For example, achieved 30 against a threshold of 40 gives 0.75; achieved 50 gives
            // 1.25, clamped to 1; a negative achieved count clamps to 0.
            return (b.achieved.toFloat() / next.threshold).coerceIn(0f, 1f)
        }

    /** Amount left to reach the next tier (`nextTier.remaining`), null when unknown. Floored at 0
     *  so it never renders a negative value. */
    val remainingToNextTier: Int? get() = bonus?.nextTier?.remaining?.coerceAtLeast(0)

    /** The whole screen is the "not available" state: no load in flight, no failure, not offline,
     *  and either no bonus was loaded or it is not `available`. */
    val unavailable: Boolean get() =
        !loading && !failed && !offline && (bonus?.available != true)
}
