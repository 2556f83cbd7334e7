package com.sysafen.driver.data.repository

/** Outcome of a flush: how many items were sent, how many remain, and any error. */
data class FlushReport(
    val sent: Int,
    val remaining: Int,
    val error: Throwable? = null,
    /** True when another flush was already running. */
    val alreadyRunning: Boolean = false,
)
