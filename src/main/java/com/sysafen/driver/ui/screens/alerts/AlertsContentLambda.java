/*
 * Captures the arguments of one row composable so it can be called again later with a new Composer
 * and changed value. Kind chooses between an alert row (0), an absence row (1) and a
 * performance-alert row (anything else). The same fields serve all three targets, and target is
 * cast to Alert, String or PerfAlert depending on kind.
 */
package com.sysafen.driver.ui.screens.alerts;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.config.Alert;
import com.sysafen.driver.perfalerts.PerfAlert;
import com.sysafen.driver.ui.screens.attendance.AttendanceScreenKt;
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AlertsContentLambda implements Function2 {
    public final int kind;
    /**
     * Cast only when invoke runs, so its runtime type must match kind: Alert for 0, String for 1,
     * PerfAlert otherwise, or invoke throws ClassCastException.
     */
    public final Object target;
    public final int index;
    public final int count;
    public final boolean expanded;
    public final Function0 callback;
    public final int flags;

    public AlertsContentLambda(Object target, int index, int count, boolean expanded, Function0 callback, int flags, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.count = count;
        this.expanded = expanded;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0: {
                return AlertsScreenKt.recomposeAlertRow((Alert)this.target, this.index, this.count, this.expanded, this.callback, this.flags, (Composer)composer, (Integer)changed);
            }
            case 1: {
                return AttendanceScreenKt.invokeAbsenceRow((String)this.target, this.index, this.count, this.expanded, this.callback, this.flags, (Composer)composer, (Integer)changed);
            }
        }
        // Any kind other than 0 or 1 lands here.
        return PerfAlertsScreenKt.rerenderPerfAlertRow((PerfAlert)this.target, this.index, this.count, this.expanded, this.callback, this.flags, (Composer)composer, (Integer)changed);
    }
}
