/*
 * Holds a PerfAlertsViewModel and turns it into a no-argument action, choosing by value one of six
 * refresh or filter-clearing helpers.
 */
package com.sysafen.driver.ui.screens.perfalerts;

import functions.Function0;

public final class PerfAlertsScreenActionLambda implements Function0 {

    /** Selects which call this instance forwards to. */
    public final int value;
    public final PerfAlertsViewModel viewModel;

    public PerfAlertsScreenActionLambda(PerfAlertsViewModel vm, int value) {

        this.value = value;
        this.viewModel = vm;
    }

    @Override
    public final Object invoke() {
        // Values 0 and 1 go to refreshOnStale and refreshOnPull, 2 and 4 go to clearPlatform and
        // clearSeverity, 3 goes to refreshFromRetry, and any other value goes to
        // refreshFromResume.
        switch (this.value) {
            case 0:
                return PerfAlertsScreenKt$PerfAlertsScreen$3.refreshOnStale(this.viewModel);
            case 1:
                return PerfAlertsScreenKt$PerfAlertsScreen$3.refreshOnPull(this.viewModel);
            case 2:
                return PerfAlertsScreenKt.clearPlatform(this.viewModel);
            case 3:
                return PerfAlertsScreenKt.refreshFromRetry(this.viewModel);
            case 4:
                return PerfAlertsScreenKt.clearSeverity(this.viewModel);
            default:
                return PerfAlertsScreenKt.refreshFromResume(this.viewModel);
        }
    }
}
