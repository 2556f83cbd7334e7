/*
 * Zero-argument callback over an ApprovalsViewModel. Kind 0 calls a nested ApprovalsScreenKt
 * function and any other kind calls retryLoad, returning that function's result.
 */
package com.sysafen.driver.ui.screens.manager;

import kotlin.jvm.functions.Function0;

public final class ApprovalsViewModelLambda implements Function0 {
    public final int kind;
    public final ApprovalsViewModel viewModel;

    public ApprovalsViewModelLambda(ApprovalsViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ApprovalsScreenKt.invoke$lambda$7$lambda$6(this.viewModel);
            default:
                return ApprovalsScreenKt.retryLoad(this.viewModel);
        }
    }
}
