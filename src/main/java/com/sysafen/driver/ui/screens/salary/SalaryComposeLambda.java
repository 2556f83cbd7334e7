/*
 * Adapts two salary helpers to a two-argument callback. The constructor captures a salary record
 * and a flags integer. invoke casts its first argument to Composer, unboxes the second as an int,
 * and forwards all four values. A variant of 0 calls salaryRecordCard and any other value calls
 * salaryRecordDetails, with the helper's result returned as is.
 */
package com.sysafen.driver.ui.screens.salary;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.data.remote.SalaryRecord;

import m0.Function2;

public final class SalaryComposeLambda implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final SalaryRecord record;
    public final int changedFlags;

    public SalaryComposeLambda(SalaryRecord salaryRecord, int changedFlags, int variant) {
        this.variant = variant;
        this.record = salaryRecord;
        this.changedFlags = changedFlags;
    }

    @Override // m0.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) flagsArg).intValue();
        switch (this.variant) {
            case 0:
                return SalaryScreenKt.salaryRecordCard(this.record, this.changedFlags, composer, intValue);
            default:
                return SalaryScreenKt.salaryRecordDetails(this.record, this.changedFlags, composer, intValue);
        }
    }
}
