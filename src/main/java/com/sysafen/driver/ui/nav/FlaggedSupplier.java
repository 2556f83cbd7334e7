package com.sysafen.driver.ui.nav;

import android.view.View;

import androidx.compose.runtime.MutableFloatState;

import com.sysafen.driver.di.AppContainer;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;
import com.sysafen.driver.ui.screens.settings.SettingsViewModel;
import com.sysafen.driver.ui.screens.sos.SosScreenKt;
import com.sysafen.driver.ui.theme.ThemeKt;

import m0.a_2;

/**
 * A parameterless lambda that performs one of a fixed set of actions over a
 * captured value and a captured flag, selected by {@link #switchIndex}.
 */
public final class FlaggedSupplier implements a_2 {
    /** Which action this lambda performs. */
    public final int switchIndex;
    /** Captured value the action operates on. */
    public final Object valueArg;
    /** Captured boolean argument. */
    public final boolean flag;

    public FlaggedSupplier(Object valueArg, boolean flag, int switchIndex) {
        this.switchIndex = switchIndex;
        this.valueArg = valueArg;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        // valueArg must be an AppContainer (0), SettingsViewModel (1), MutableFloatState (2) or
        // View (otherwise); a mismatch throws ClassCastException. Cases 1 and 2 pass the flag
        // first.
        switch (switchIndex) {
            case 0: return PortalNavGraphKt.onOpenPortal((AppContainer) valueArg, flag);
            case 1: return SettingsScreenKt.onSignOut(flag, (SettingsViewModel) valueArg);
            case 2: return SosScreenKt.onPress3s(flag, (MutableFloatState) valueArg);
            // Every index other than 0–2 lands here, so valueArg must then be a View.
            default: return ThemeKt.updateSystemBars((View) valueArg, flag);
        }
    }

    /**
     * Same fields as the other constructor; the two overloads differ only in whether the flag or
     * the value is given first.
     */
    public FlaggedSupplier(boolean flag, Object valueArg, int switchIndex) {
        this.switchIndex = switchIndex;
        this.flag = flag;
        this.valueArg = valueArg;
    }
}
