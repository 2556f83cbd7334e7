/*
 * Binds one Function0 callback and a change value so that invoke, given a Composer and an int, can
 * rerun one of eight composables spread across several screens. The mode passed to the constructor
 * selects the target, and every target receives the same four arguments in the same order.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.config.FeatureAccessKt;
import com.sysafen.driver.ui.screens.contract.ContractScreenKt;
import com.sysafen.driver.ui.screens.home.HomeScreenKt;
import com.sysafen.driver.ui.screens.hotel.PortalProfileScreenKt;
import com.sysafen.driver.ui.screens.location.LocationStatusScreenKt;
import com.sysafen.driver.ui.screens.portal.PortalGateScreenKt;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;

import m0.Function0;
import m0.Function2;

public final class FeatureRouteContent implements Function2 {
    public final int mode;
    public final Function0 callback;
    public final int changed;

    /**
     * The mode is taken as given with no range check; values 0 to 6 pick explicit branches and any
     * other value, including negatives, reaches the settings item.
     */
    public FeatureRouteContent(final int changed, final int mode, final Function0 callback) {
        this.mode = mode;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The Composer and int are cast once before the switch, so a wrong argument type fails the
        // same way whichever mode is set.
        final int mode = this.mode;
        final Composer composer = (Composer)o;
        final int intValue = (int)o2;
        switch (mode) {
            case 0: {
                return RefreshKt.refreshOnResumeEntry((Function0)this.callback, this.changed, composer, intValue);
            }
            case 1: {
                return FeatureAccessKt.featureUnavailableRecompose((Function0)this.callback, this.changed, composer, intValue);
            }
            case 2: {
                return ContractScreenKt.acceptedPanelEntry((Function0)this.callback, this.changed, composer, intValue);
            }
            case 3: {
                return HomeScreenKt.aiCopilotHomeCard((Function0)this.callback, this.changed, composer, intValue);
            }
            case 4: {
                return PortalProfileScreenKt.biometricEnrollRowRecompose((Function0)this.callback, this.changed, composer, intValue);
            }
            case 5: {
                return LocationStatusScreenKt.restartGpsOffCard((Function0)this.callback, this.changed, composer, intValue);
            }
            case 6: {
                return PortalGateScreenKt.recomposePortalAdminScreen((Function0)this.callback, this.changed, composer, intValue);
            }
            // Example: mode 7 and mode 42 both land here and call settingsItemRestart.
            default: {
                return SettingsScreenKt.settingsItemRestart((Function0)this.callback, this.changed, composer, intValue);
            }
        }
    }
}
