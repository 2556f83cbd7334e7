/*
 * Zero-argument callback holding an m0.c_2 value and an enum constant. Kind 0 casts the enum to an
 * ApprovalQueue for an ApprovalsScreenKt function, and any other kind casts it to a ReportRange
 * for ReportsScreenKt.selectRange.
 */
package com.sysafen.driver.ui.screens.manager;

import kotlin.jvm.functions.Function0;

public final class ManagerQueueLambda implements Function0 {
    public final int kind;
    public final m0.c_2 callback;
    public final Enum value;

    public ManagerQueueLambda(m0.c_2 callback, Enum value, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ApprovalsScreenKt.invoke$lambda$11$lambda$10$lambda$2$lambda$1(this.callback, (ApprovalQueue) this.value);
            default:
                return ReportsScreenKt.selectRange(this.callback, (ReportRange) this.value);
        }
    }
}
