/*
 * Captures a Context and a string for a no-argument callback. invoke calls setLanguage with both
 * when variant is 0 and setTheme for any other value. The meaning of the value field therefore
 * depends on which helper the variant selects.
 */
package com.sysafen.driver.ui.screens.settings;

import android.content.Context;

import m0.Function0;

public final class SettingsTextContextLambda implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final Context context;
    public final String value;

    public SettingsTextContextLambda(Context context, String value, int variant) {
        this.variant = variant;
        this.context = context;
        this.value = value;
    }

    @Override // m0.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return SettingsScreenKt$SettingsScreen$4$1$2.setLanguage(this.context, this.value);
            default:
                return SettingsScreenKt$SettingsScreen$4$1$3.setTheme(this.context, this.value);
        }
    }
}
