/*
 * Turns a settings view model and a captured flags value into a two-argument callback that takes a
 * Composer. invoke casts the first argument to Composer and unboxes the second as an int. It then
 * passes model, captured flags, composer and that int to settingsContent when variant is 0, or to
 * settingsOverlay for any other variant.
 */
package com.sysafen.driver.ui.screens.settings;

import androidx.compose.runtime.Composer;

import m0.Function2;

public final class SettingsComposeLambda implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final SettingsViewModel model;
    public final int changedFlags;

    public SettingsComposeLambda(SettingsViewModel settingsViewModel, int changedFlags, int variant) {
        this.variant = variant;
        this.model = settingsViewModel;
        this.changedFlags = changedFlags;
    }

    @Override // m0.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) flagsArg).intValue();
        switch (this.variant) {
            case 0:
                return SettingsScreenKt.settingsContent(this.model, this.changedFlags, composer, intValue);
            default:
                return SettingsScreenKt.settingsOverlay(this.model, this.changedFlags, composer, intValue);
        }
    }
}
