/*
 * Serves as a one-argument callback whose two captured objects are typed only as Object and cast
 * per branch. Variant 0 treats them as a Context and a settings view model, and forwards the
 * argument as a Boolean to setAutoUpdateEnabled. Any other variant treats them as a LifecycleOwner
 * and a MutableState, and forwards the argument as a DisposableEffectScope to
 * observeSettingsLifecycle.
 */
package com.sysafen.driver.ui.screens.settings;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.LifecycleOwner;

import m0.Function1;

public final class SettingsEffectLambda implements Function1 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Unlike the other callbacks in this package, variant comes first here. The two objects must
     * be given in the order the chosen branch casts them.
     */
    public SettingsEffectLambda(int variant, Object firstArg, Object secondArg) {
        this.variant = variant;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override // m0.Function1
    public final Object invoke(Object arg) {
        int variant = this.variant;
        Object secondArg = this.secondArg;
        Object firstArg = this.firstArg;
        switch (variant) {
            case 0:
                return SettingsScreenKt$UpdateSection$1.setAutoUpdateEnabled((Context) firstArg, (SettingsViewModel) secondArg, ((Boolean) arg).booleanValue());
            default:
                return SettingsScreenKt.observeSettingsLifecycle((LifecycleOwner) firstArg, (MutableState) secondArg, (DisposableEffectScope) arg);
        }
    }
}
