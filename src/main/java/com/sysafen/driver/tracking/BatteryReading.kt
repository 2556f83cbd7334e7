package com.sysafen.driver.tracking

/** Battery snapshot. */
data class BatteryReading(
    /** 0–100, or null when the OS won't say. */
    val percent: Int?,
    /** Plugged in / charging / full. */
    val charging: Boolean,
)
