/*
 * Wraps one of four refresh actions on an AlertsViewModel in a no-argument Function0. The kind
 * value fixed at construction decides which refresh runs each time invoke is called.
 */
package com.sysafen.driver.ui.screens.alerts;

import kotlin.jvm.functions.Function0;

public final class AlertsActionLambda implements Function0 {
    public final int kind;
    public final AlertsViewModel viewModel;

    public AlertsActionLambda(AlertsViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return AlertsScreenKt$AlertsScreen$3.refreshOnRetry(this.viewModel);
            }
            case 1: {
                return AlertsScreenKt$AlertsScreen$3.refreshOnEmptyRetry(this.viewModel);
            }
            case 2: {
                return AlertsScreenKt.refreshSilently(this.viewModel);
            }
        }
        // Kind 3, and any value outside 0 to 2, falls through to refreshForced, so an unexpected
        // kind does not fail in the switch.
        return AlertsScreenKt.refreshForced(this.viewModel);
    }
}
