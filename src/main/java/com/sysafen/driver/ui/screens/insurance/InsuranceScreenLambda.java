/*
 * Single Function2 class that forwards a Composer and an integer to one of four InsuranceScreenKt
 * functions, together with the captured UI state, view model and changed value. The target is
 * fixed by the kind code given at construction.
 */
package com.sysafen.driver.ui.screens.insurance;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class InsuranceScreenLambda implements Function2 {
    /**
     * Selects the target: 0 calls the content function, 1 the header, 2 the details, and any other
     * value the list.
     */
    public final int kind;
    public final InsuranceUiState state;
    public final InsuranceViewModel viewModel;
    public final int changed;

    public InsuranceScreenLambda(InsuranceUiState state, InsuranceViewModel viewModel, int changed, int kind) {
        this.kind = kind;
        this.state = state;
        this.viewModel = viewModel;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object forceObject) {
        Composer composer = (Composer) composerObject;
        // The second argument is unboxed here, so a null or non-Integer value throws before any
        // target function runs.
        int force = (Integer) forceObject;
        switch (kind) {
            case 0:
                return InsuranceScreenKt.invokeInsuranceContent(this.state, this.viewModel, this.changed, composer, force);
            case 1:
                return InsuranceScreenKt.restartInsuranceHeader(this.state, this.viewModel, this.changed, composer, force);
            case 2:
                return InsuranceScreenKt.restartInsuranceDetails(this.state, this.viewModel, this.changed, composer, force);
            default:
                return InsuranceScreenKt.restartInsuranceList(this.state, this.viewModel, this.changed, composer, force);
        }
    }
}
