/*
 * Serves six composables from several screens that all take the same arguments: first, second,
 * flags, Composer and changed. One class with a kind switch therefore covers them all. Kinds 0 to
 * 4 map to the metric, car expiry row, insurance value row, profile identity plate and read-only
 * row. Any other kind draws the ranking hero stat.
 */
package com.sysafen.driver.ui.screens.attendance;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.car.CarScreenKt;
import com.sysafen.driver.ui.screens.insurance.InsuranceScreenKt;
import com.sysafen.driver.ui.screens.profile.ProfileScreenKt;
import com.sysafen.driver.ui.screens.ranking.RankingScreenKt;

import kotlin.jvm.functions.Function2;

public final class AttendanceTextLambda implements Function2 {
    public final int kind;
    public final String first;
    public final String second;
    public final int flags;

    /**
     * Constructor order is flags, kind, first, second. first and second reach the target in that
     * order, so callers must not swap the two strings.
     */
    public AttendanceTextLambda(int flags, int kind, String first, String second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        // Unboxed once before the switch, so a null changed throws NullPointerException whatever
        // the kind.
        int changed = (Integer)changedArg;
        switch (this.kind) {
            case 0: {
                return AttendanceScreenKt.invokeMetric(this.first, this.second, this.flags, composer, changed);
            }
            case 1: {
                return CarScreenKt.expiryRowRefresh(this.first, this.second, this.flags, composer, changed);
            }
            case 2: {
                return InsuranceScreenKt.invokeValueRow(this.first, this.second, this.flags, composer, changed);
            }
            case 3: {
                return ProfileScreenKt.identityPlateUpdate(this.first, this.second, this.flags, composer, changed);
            }
            case 4: {
                return ProfileScreenKt.readOnlyRowUpdate(this.first, this.second, this.flags, composer, changed);
            }
        }
        // Kind 5 and any unmatched kind fall through to heroStat.
        return RankingScreenKt.heroStat(this.first, this.second, this.flags, composer, changed);
    }
}
