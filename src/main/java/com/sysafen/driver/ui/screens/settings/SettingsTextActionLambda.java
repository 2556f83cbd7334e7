/*
 * Binds a label string, an action and a flags value into a two-argument callback that takes a
 * Composer. invoke casts the Composer, unboxes the flags argument, and forwards everything to
 * settingsActionRow for variant 0. Any other variant goes to updateGateButton, which lives in the
 * update screen package.
 */
package com.sysafen.driver.ui.screens.settings;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.update.UpdateGateScreenKt;

import m0.Function0;
import m0.Function2;

public final class SettingsTextActionLambda implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final String text;
    public final Function0 action;
    public final int changedFlags;

    /**
     * Parameter order differs from field order: flags and variant come first, and text and action
     * come last.
     */
    public SettingsTextActionLambda(int changedFlags, int variant, String text, Function0 action) {
        this.variant = variant;
        this.text = text;
        this.action = action;
        this.changedFlags = changedFlags;
    }

    @Override // m0.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) flagsArg).intValue();
        switch (this.variant) {
            case 0:
                return SettingsScreenKt.settingsActionRow(this.text, this.action, this.changedFlags, composer, intValue);
            default:
                return UpdateGateScreenKt.updateGateButton(this.text, this.action, this.changedFlags, composer, intValue);
        }
    }
}
