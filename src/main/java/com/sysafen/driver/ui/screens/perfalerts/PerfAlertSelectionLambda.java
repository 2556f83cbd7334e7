/*
 * A stateless two-argument function that forwards an Integer index and a PerfAlert to alertKey and
 * returns its result unchanged.
 */
package com.sysafen.driver.ui.screens.perfalerts;

import com.sysafen.driver.perfalerts.PerfAlert;

import functions.Function2;

public final class PerfAlertSelectionLambda implements Function2 {

    public PerfAlertSelectionLambda() {
    }

    @Override
    public final Object invoke(Object index, Object alert) {
        return PerfAlertsScreenKt$PerfAlertsScreen$3$1$2$3.alertKey((Integer) index, (PerfAlert) alert);
    }
}
