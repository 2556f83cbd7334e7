/*
 * Serves as a one-argument callback for two unrelated jobs chosen by variant. With 0 it passes a
 * salary record, UI state and list to salaryListItems along with the incoming LazyListScope.
 * Otherwise it passes preferences, a controller, a mutable state and the incoming Boolean to
 * onTrackingToggled. The three captured fields are untyped, so each branch casts them back, and
 * the constructor's argument order must match the branch the variant selects.
 */
package com.sysafen.driver.ui.screens.salary;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.MutableState;

import com.sysafen.driver.data.remote.SalaryRecord;
import com.sysafen.driver.tracking.TrackingController;
import com.sysafen.driver.tracking.TrackingPreferences;
import com.sysafen.driver.ui.tracking.TrackingBootstrapKt;

import java.util.List;

import m0.Function1;

public final class SalaryListBuilder implements Function1 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public SalaryListBuilder(Object firstArg, Object secondArg, Object thirdArg, int variant) {
        this.variant = variant;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override // m0.Function1
    public final Object invoke(Object arg) {
        switch (this.variant) {
            case 0:
                return SalaryScreenKt.salaryListItems((SalaryRecord) this.firstArg, (SalaryUiState) this.secondArg, (List) this.thirdArg, (LazyListScope) arg);
            default:
                // A null Boolean argument throws NullPointerException during unboxing, before
                // onTrackingToggled is reached.
                return TrackingBootstrapKt.onTrackingToggled((TrackingPreferences) this.firstArg, (TrackingController) this.secondArg, (MutableState) this.thirdArg, ((Boolean) arg).booleanValue());
        }
    }
}
