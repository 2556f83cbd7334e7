/*
 * Replays the note composable with a captured label, timestamp and two flag ints, taking the
 * Composer and changed value only when invoked.
 */
package com.sysafen.driver.ui.screens.attendance;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class AttendanceStatusLambda implements Function2 {
    public final String label;
    public final long timestamp;
    public final int flags;
    public final int extraFlags;

    /**
     * Parameter order differs from the call order. invokeNote receives label, timestamp, flags,
     * extraFlags, so swapping the two int arguments here would silently swap the flags.
     */
    public AttendanceStatusLambda(int flags, int extraFlags, long timestamp, String label) {
        this.label = label;
        this.timestamp = timestamp;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return AttendanceScreenKt.invokeNote(this.label, this.timestamp, this.flags, this.extraFlags, (Composer)composer, (Integer)changed);
    }
}
