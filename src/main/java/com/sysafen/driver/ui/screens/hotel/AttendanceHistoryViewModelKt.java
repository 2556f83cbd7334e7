/*
 * Holds one package-level helper that groups four attendance states under a single present test.
 */
package com.sysafen.driver.ui.screens.hotel;

import com.sysafen.driver.config.AttendanceState;

public final class AttendanceHistoryViewModelKt {

    /** True for states that count as "present". */
    static final boolean isPresentLike(AttendanceState state) {
        // Compares enum constants with ==, so a null state matches none and gives false rather
        // than throwing.
        return state == AttendanceState.PRESENT
                || state == AttendanceState.LATE
                || state == AttendanceState.EARLY_CHECKOUT
                || state == AttendanceState.PENDING;
    }
}
