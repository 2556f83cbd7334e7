package com.sysafen.driver.ui.screens.score

import com.sysafen.driver.data.remote.ScoreDto

/**
 * Defaults to loading with no score, matching the state before the first fetch.
 */
data class ScoreUiState(
    val loading: Boolean = true,
    val score: ScoreDto? = null,
    /** Feature disabled. */
    val featureOff: Boolean = false,
    /** Showing data may be outdated because we're offline. */
    val offline: Boolean = false,
    /** No data yet and the load failed. */
    val unavailable: Boolean = false,
)
