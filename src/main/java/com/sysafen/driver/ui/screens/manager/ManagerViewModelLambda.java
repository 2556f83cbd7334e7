/*
 * Zero-argument callback holding a view model typed only as ViewModel. Kind decides the cast and
 * the target: 0 casts to ManagerHomeViewModel for refreshHome, 1 to ReportsViewModel for
 * refreshReports, and any other value to TodayBoardViewModel for a TodayBoardScreenKt function. A
 * mismatched pair throws ClassCastException on invoke.
 */
package com.sysafen.driver.ui.screens.manager;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function0;

public final class ManagerViewModelLambda implements Function0 {
    public final int kind;
    public final ViewModel viewModel;

    public ManagerViewModelLambda(ViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ManagerHomeScreenKt.refreshHome((ManagerHomeViewModel) this.viewModel);
            case 1:
                return ReportsScreenKt.refreshReports((ReportsViewModel) this.viewModel);
            default:
                return TodayBoardScreenKt.invoke$lambda$3((TodayBoardViewModel) this.viewModel);
        }
    }
}
