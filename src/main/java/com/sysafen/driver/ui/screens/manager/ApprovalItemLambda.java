/*
 * Zero-argument callback that binds an ApprovalsViewModel to one ApprovalItem. Kind 0 calls the
 * nested approve function and any other kind calls reject; both receive the same view model and
 * item.
 */
package com.sysafen.driver.ui.screens.manager;

import kotlin.jvm.functions.Function0;

public final class ApprovalItemLambda implements Function0 {
    public final int kind;
    public final ApprovalsViewModel viewModel;
    public final ApprovalItem item;

    public ApprovalItemLambda(ApprovalsViewModel viewModel, ApprovalItem item, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ApprovalsScreenKt$ApprovalsScreen$5$1$3$3$1$1$1$1.approve(this.viewModel, this.item);
            default:
                return ApprovalsScreenKt$ApprovalsScreen$5$1$3$3$1$1$1$1.reject(this.viewModel, this.item);
        }
    }
}
