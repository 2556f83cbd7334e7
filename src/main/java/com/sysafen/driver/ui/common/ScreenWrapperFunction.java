/*
 * Re-invokes one of ten composable sections chosen by variant, carrying only an int flags value
 * with it. Unlike the other two holders, it stores no object arguments. It also hands changedArg
 * on as an Integer without unboxing it here. Any variant other than 0 to 8 runs the update gate
 * section.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.blocked.MockLocationBlockedScreenKt;
import com.sysafen.driver.ui.screens.insurance.InsuranceScreenKt;
import com.sysafen.driver.ui.screens.location.TrackingCardKt;
import com.sysafen.driver.ui.screens.login.LoginScreenKt;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;
import com.sysafen.driver.ui.screens.suggestions.SuggestionsScreenKt;
import com.sysafen.driver.ui.screens.update.UpdateGateScreenKt;

import m0.e_2;

public final class ScreenWrapperFunction implements e_2 {
    // Selects which composable invoke() runs again.
    public final int variant;
    /**
     * The only stored argument; every branch passes it first, ahead of the composer.
     */
    public final int flags;

    /**
     * Stores both ints without checking them, so an unknown variant quietly selects the default
     * branch.
     */
    public ScreenWrapperFunction(int flags, int variant) {
        this.variant = variant;
        this.flags = flags;
    }

    /**
     * Casts composerArg to Composer and changedArg to Integer; an argument of the wrong type
     * throws a ClassCastException before any section runs.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                return ScreenScaffoldKt.recomposeScaffoldSection(this.flags, (Composer) composerArg, (Integer) changedArg);
            case 1:
                return MockLocationBlockedScreenKt.recomposeMockLocationBlockedScreen(this.flags, (Composer) composerArg, (Integer) changedArg);
            case 2:
                return InsuranceScreenKt.recomposeInsuranceSection(this.flags, (Composer) composerArg, (Integer) changedArg);
            case 3:
                return TrackingCardKt.recomposeTrackingCard(this.flags, (Composer) composerArg, (Integer) changedArg);
            // Login and settings each have two entries, selected by the adjacent variant pairs 4
            // and 5, and 6 and 7.
            case 4:
                return LoginScreenKt.recomposeLoginBlock(this.flags, (Composer) composerArg, (Integer) changedArg);
            case 5:
                return LoginScreenKt.recomposeLoginSection(this.flags, (Composer) composerArg, (Integer) changedArg);
            case 6:
                return SettingsScreenKt.recomposeSettingsBlock(this.flags, (Composer) composerArg, (Integer) changedArg);
            case 7:
                return SettingsScreenKt.recomposeSettingsSection(this.flags, (Composer) composerArg, (Integer) changedArg);
            case 8:
                return SuggestionsScreenKt.recomposeSuggestionsSection(this.flags, (Composer) composerArg, (Integer) changedArg);
            default:
                return UpdateGateScreenKt.recomposeUpdateGateSection(this.flags, (Composer) composerArg, (Integer) changedArg);
        }
    }
}
