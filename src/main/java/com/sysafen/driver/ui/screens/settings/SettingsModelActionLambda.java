/*
 * Pairs a settings view model with another no-argument action and, on invoke, hands both to one of
 * three helpers. It calls onFinishDeletion for variant 0, onSettingsScreenAction for 1, and
 * settingsModelAction for every other value, including negatives.
 */
package com.sysafen.driver.ui.screens.settings;

import m0.Function0;

public final class SettingsModelActionLambda implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final SettingsViewModel model;
    /**
     * Passed through untouched, because this class never calls it itself.
     */
    public final Function0 action;

    public SettingsModelActionLambda(SettingsViewModel settingsViewModel, Function0 action, int variant) {
        this.variant = variant;
        this.model = settingsViewModel;
        this.action = action;
    }

    @Override // m0.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return SettingsScreenKt$DeletionReceiptDialog$2.onFinishDeletion(this.model, this.action);
            case 1:
                return SettingsScreenKt$SettingsScreen$4.onSettingsScreenAction(this.model, this.action);
            default:
                return SettingsScreenKt.settingsModelAction(this.model, this.action);
        }
    }
}
