/*
 * Zero-argument callback over a LocationStatusViewModel. Kind 0 runs a nested LocationStatusScreen
 * function with the view model, and any other kind calls LocationStatusScreenKt.refreshStatus;
 * invoke returns whatever that call returns.
 */
package com.sysafen.driver.ui.screens.location;

import kotlin.jvm.functions.Function0;

public final class LocationViewModelLambda implements Function0 {
    public final int kind;
    public final LocationStatusViewModel viewModel;

    public LocationViewModelLambda(LocationStatusViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return LocationStatusScreenKt$LocationStatusScreen$5.invoke$lambda$9$lambda$8(this.viewModel);
            default:
                return LocationStatusScreenKt.refreshStatus(this.viewModel);
        }
    }
}
