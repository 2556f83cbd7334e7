/*
 * Wraps a settings view model and an Activity in a no-argument callback. invoke hands both to
 * startAppUpdate when variant is 0 and to installAppUpdate for any other value, returning whatever
 * the helper returns. Both objects stay referenced for as long as the callback lives.
 */
package com.sysafen.driver.ui.screens.settings;

import android.app.Activity;

import m0.Function0;

public final class SettingsActivityLambda implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final SettingsViewModel model;
    public final Activity activity;

    public SettingsActivityLambda(SettingsViewModel settingsViewModel, Activity activity, int variant) {
        this.variant = variant;
        this.model = settingsViewModel;
        this.activity = activity;
    }

    @Override // m0.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return SettingsScreenKt$UpdateSection$1.startAppUpdate(this.model, this.activity);
            default:
                return SettingsScreenKt$UpdateSection$1.installAppUpdate(this.model, this.activity);
        }
    }
}
