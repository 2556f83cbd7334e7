/*
 * Maps rota cell strings from the wire onto a fixed set of day statuses.
 */
package com.sysafen.driver.ui.screens.manager

/** One cell value on the team rota. */
enum class TeamDayStatus(val wire: String) {
    SCHEDULED("scheduled"),
    OFF("off"),
    LEAVE("leave"),
    UNSET(""),
    ;

    companion object {
        /**
         * Case and surrounding spaces are ignored, so " Leave " gives LEAVE, while null, blank or
         * unknown values give UNSET.
         */
        fun fromWire(value: String?): TeamDayStatus = when (value?.trim()?.lowercase()) {
            SCHEDULED.wire -> SCHEDULED
            OFF.wire -> OFF
            LEAVE.wire -> LEAVE
            else -> UNSET
        }
    }
}
