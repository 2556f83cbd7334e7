package com.sysafen.driver.config

/**
 * Compact score block attached to [ResolvedConfig].
 */
data class ScoreSummary(
    val score: Int,
    val band: String,
    val trend: String
)
