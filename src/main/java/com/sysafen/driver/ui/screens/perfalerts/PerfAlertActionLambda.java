/*
 * Turns a receiver and an argument into a no-argument action for the performance alert screens.
 * Depending on value, it runs an alert action on the detail screen or selects a platform,
 * severity, date range or view on the list screen. Both fields are untyped, so their real types
 * depend on the case.
 */
package com.sysafen.driver.ui.screens.perfalerts;

import com.sysafen.driver.perfalerts.PerfAlert;
import com.sysafen.driver.perfalerts.PerfAlertPlatform;
import com.sysafen.driver.perfalerts.PerfAlertView;

import functions.Function0;
import functions.Function1;

public final class PerfAlertActionLambda implements Function0 {

    /** Selects which call this instance forwards to. */
    public final int value;
    public final Object receiver;
    public final Object argument;

    public PerfAlertActionLambda(int value, Object receiver, Object argument) {

        this.value = value;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 3 expect a PerfAlertsViewModel receiver. The default case instead expects a
        // Function1 receiver with a PerfAlertView argument, and both 4 and any higher value reach
        // it.
        switch (this.value) {
            case 0:
                return PerfAlertDetailScreenKt$PerfAlertDetailScreen$3.onAlertAction((PerfAlertsViewModel) this.receiver, (PerfAlert) this.argument);
            case 1:
                return PerfAlertsScreenKt.selectPlatform((PerfAlertsViewModel) this.receiver, (PerfAlertPlatform) this.argument);
            case 2:
                return PerfAlertsScreenKt.selectSeverity((PerfAlertsViewModel) this.receiver, (String) this.argument);
            case 3:
                return PerfAlertsScreenKt.selectRange((PerfAlertsViewModel) this.receiver, (PerfDateRange) this.argument);
            default:
                return PerfAlertsScreenKt.selectView((Function1) this.receiver, (PerfAlertView) this.argument);
        }
    }
}
