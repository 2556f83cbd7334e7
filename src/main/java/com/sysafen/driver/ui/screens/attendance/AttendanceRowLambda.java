/*
 * Calls the day status pill composable again for one AttendanceDayRow and index with a new
 * Composer. Kind chooses among three entry points, Once, Retry and Again, which take the same
 * arguments.
 */
package com.sysafen.driver.ui.screens.attendance;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class AttendanceRowLambda implements Function2 {
    public final int kind;
    public final AttendanceDayRow row;
    public final int index;

    public AttendanceRowLambda(AttendanceDayRow row, int index, int kind) {
        this.kind = kind;
        this.row = row;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0: {
                return AttendanceScreenKt.invokeDayStatusPillOnce(this.row, this.index, (Composer)composer, (Integer)changed);
            }
            case 1: {
                return AttendanceScreenKt.invokeDayStatusPillRetry(this.row, this.index, (Composer)composer, (Integer)changed);
            }
        }
        // Any kind other than 0 or 1 ends up here.
        return AttendanceScreenKt.invokeDayStatusPillAgain(this.row, this.index, (Composer)composer, (Integer)changed);
    }
}
