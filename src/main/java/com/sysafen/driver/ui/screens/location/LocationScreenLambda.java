/*
 * Function2 class that dispatches to functions of the location, payables and score screens. invoke
 * takes a Composer and an integer and forwards them, with the captured subject, flag and changed
 * value, to one of five functions chosen by kind. The subject is stored untyped and cast to the
 * DTO or state type that the chosen function expects.
 */
package com.sysafen.driver.ui.screens.location;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.data.remote.PayableItemDto;
import com.sysafen.driver.data.remote.PayableMonthDto;
import com.sysafen.driver.data.remote.ScoreComponentDto;
import com.sysafen.driver.location.LocationFix;
import com.sysafen.driver.ui.screens.payables.PayablesScreenKt;
import com.sysafen.driver.ui.screens.payables.PayablesUiState;
import com.sysafen.driver.ui.screens.score.ScoreScreenKt;

import kotlin.jvm.functions.Function2;

public final class LocationScreenLambda implements Function2 {
    /**
     * 0 targets the last-fix card with a LocationFix, 1 a payable item row, 2 a payable month
     * card, 3 the payables content with a PayablesUiState, and any other value a score component
     * row.
     */
    public final int kind;
    public final Object subject;
    public final boolean flag;
    public final int changed;

    /**
     * The argument order is changed, flag, kind, subject, so swapping kind and changed still
     * compiles because both are int.
     */
    public LocationScreenLambda(int changed, boolean flag, int kind, Object subject) {
        this.kind = kind;
        this.subject = subject;
        this.flag = flag;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object forceObject) {
        Composer composer = (Composer) composerObject;
        int force = (Integer) forceObject;
        switch (kind) {
            case 0:
                return LocationStatusScreenKt.restartLastFixCard$lambda$2$lambda$1((LocationFix) this.subject, this.flag, this.changed, composer, force);
            case 1:
                return PayablesScreenKt.restartPayableItemRow((PayableItemDto) this.subject, this.flag, this.changed, composer, force);
            case 2:
                return PayablesScreenKt.restartPayableMonthCard((PayableMonthDto) this.subject, this.flag, this.changed, composer, force);
            case 3:
                return PayablesScreenKt.restartPayablesContent((PayablesUiState) this.subject, this.flag, this.changed, composer, force);
            default:
                return ScoreScreenKt.restartScoreComponentRow((ScoreComponentDto) this.subject, this.flag, this.changed, composer, force);
        }
    }
}
