/*
 * Function2 wrapper holding a ReportRow and a changed value. On invoke it casts a Composer and an
 * integer and calls ReportsScreenKt: a nested function for kind 0 and restartReportRowDetails for
 * any other kind.
 */
package com.sysafen.driver.ui.screens.manager;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ReportRowLambda implements Function2 {
    public final int kind;
    public final ReportRow row;
    public final int changed;

    public ReportRowLambda(ReportRow row, int changed, int kind) {
        this.kind = kind;
        this.row = row;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object forceObject) {
        Composer composer = (Composer) composerObject;
        int force = (Integer) forceObject;
        switch (kind) {
            case 0:
                return ReportsScreenKt.invoke$lambda$30$lambda$27(this.row, this.changed, composer, force);
            default:
                return ReportsScreenKt.restartReportRowDetails(this.row, this.changed, composer, force);
        }
    }
}
