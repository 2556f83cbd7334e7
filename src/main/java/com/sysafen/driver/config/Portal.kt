package com.sysafen.driver.config

/**
 * Every product portal in the unified app, in ONE namespace.
 */
enum class Portal(val wire: String) {
    DRIVER("DRIVER"),
    HOTEL_EMPLOYEE("HOTEL_EMPLOYEE"),
    HOTEL_SUPERVISOR("HOTEL_SUPERVISOR"),
    HOTEL_MANAGER("HOTEL_MANAGER"),
    HR("HR"),
    ADMIN("ADMIN");

    /** True for any hotel-side portal (employee, supervisor, or manager). */
    val isHotel: Boolean
        get() = this == HOTEL_EMPLOYEE || this == HOTEL_SUPERVISOR || this == HOTEL_MANAGER

    /** True for any workforce/people portal (hotel staff or HR) — i.e. everyone except Driver/Admin. */
    val isWorkforce: Boolean
        get() = isHotel || this == HR

    companion object {
        /** Null for unknown/blank so callers choose the safe fallback. */
        fun fromWire(s: String?): Portal? {
            // Trimming and uppercasing lets " driver " match DRIVER; null, empty and
            // whitespace-only input all end up empty here.
            val wire = s?.trim()?.uppercase().orEmpty()
            if (wire.isEmpty()) return null
            // Any non-blank value that matches no wire name also yields null.
            return entries.firstOrNull { it.wire == wire }
        }
    }
}
