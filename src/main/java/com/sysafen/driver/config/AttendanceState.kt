package com.sysafen.driver.config

/**
 * The driver's attendance state, with its stable [wire] value. [PENDING_SYNC] is never parsed
 * from wire input.
 */
enum class AttendanceState(val wire: String) {
    PRESENT("PRESENT"),
    LATE("LATE"),
    EARLY_CHECKOUT("EARLY_CHECKOUT"), // checked out before the shift end
    ABSENT("ABSENT"),
    ON_LEAVE("ON_LEAVE"),
    PENDING("PENDING"),
    CORRECTION_REQUIRED("CORRECTION_REQUIRED"),
    PENDING_SYNC("PENDING_SYNC"),
    UNKNOWN("UNKNOWN");

    companion object {
        /** Parse a wire value; unknown / empty input maps to [UNKNOWN]. Never throws.
         *  [PENDING_SYNC] is never returned. */
        fun fromWire(raw: String?): AttendanceState {
            // Trim and uppercase first, so " present " parses as PRESENT. Null or whitespace-only
            // input becomes empty and yields UNKNOWN.
            val v = raw?.trim()?.uppercase().orEmpty()
            if (v.isEmpty()) return UNKNOWN
            // PENDING_SYNC is excluded even on an exact match, so the wire value "PENDING_SYNC"
            // maps to UNKNOWN.
            return entries.firstOrNull { it.wire == v && it != PENDING_SYNC } ?: UNKNOWN
        }
    }
}
