/*
 * Holds a Context for a no-argument callback. invoke passes it to openAppNotifications when
 * variant is 0 and to enrollBiometric otherwise, returning that helper's result unchanged.
 */
package com.sysafen.driver.ui.screens.settings;

import android.content.Context;

import m0.Function0;

public final class SettingsContextLambda implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final Context context;

    public SettingsContextLambda(Context context, int variant) {
        this.variant = variant;
        this.context = context;
    }

    @Override // m0.Function0
    public final Object invoke() {
        // Only 0 is tested, so 1, -1 or any other number all reach the second branch.
        switch (this.variant) {
            case 0:
                return SettingsScreenKt$NotificationsSection$2.openAppNotifications(this.context);
            default:
                return SettingsScreenKt$SettingsScreen$4$1$7.enrollBiometric(this.context);
        }
    }
}
