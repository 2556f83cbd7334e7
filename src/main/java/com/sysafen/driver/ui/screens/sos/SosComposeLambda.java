/*
 * Carries a column scope, SOS UI state, SOS view model and flags into a two-argument callback that
 * takes a Composer. invoke casts its first argument to Composer and unboxes the second. It then
 * passes all six values to invokeSentReceipt for variant 0 or to invokeFailurePanel otherwise, so
 * both helpers receive the same captured column scope.
 */
package com.sysafen.driver.ui.screens.sos;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;

import m0.Function2;

public final class SosComposeLambda implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final ColumnScope columnScope;
    public final SosUiState uiState;
    public final SosViewModel viewModel;
    public final int changedFlags;

    public SosComposeLambda(ColumnScope columnScope, SosUiState sosUiState, SosViewModel sosViewModel, int changedFlags, int variant) {
        this.variant = variant;
        this.columnScope = columnScope;
        this.uiState = sosUiState;
        this.viewModel = sosViewModel;
        this.changedFlags = changedFlags;
    }

    @Override // m0.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        // A null or non-Integer second argument fails here, before any branch runs.
        int intValue = ((Integer) flagsArg).intValue();
        switch (this.variant) {
            case 0:
                return SosScreenKt.invokeSentReceipt(this.columnScope, this.uiState, this.viewModel, this.changedFlags, composer, intValue);
            default:
                return SosScreenKt.invokeFailurePanel(this.columnScope, this.uiState, this.viewModel, this.changedFlags, composer, intValue);
        }
    }
}
