/*
 * Saves a screen's arguments in a Function2 that takes a Composer and an Integer, and forwards
 * them to one of four screen functions chosen by kind. Kind 0 goes to the portal profile screen, 1
 * to TeamScreenKt.dayStepperUpdate, 2 to PinScreenKt.pinScreen, and any other value to the SOS
 * screen. The three constructors fill the same loosely typed fields with different kinds of data,
 * and invoke casts them back per branch, so a field's meaning depends entirely on kind.
 */
package com.sysafen.driver.ui.screens.hotel;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.ViewModel;

import com.sysafen.driver.data.local.BiometricVault;
import com.sysafen.driver.ui.screens.manager.TeamScreenKt;
import com.sysafen.driver.ui.screens.pin.PinScreenKt;
import com.sysafen.driver.ui.screens.pin.PinViewModel;
import com.sysafen.driver.ui.screens.sos.SosScreenKt;
import com.sysafen.driver.ui.screens.sos.SosViewModel;

import m0.Function0;
import m0.Function2;

/** Recomposition lambdas for several screens, selected by {@code kind}. */
public final class HotelScreenLambda implements Function2 {
    public final int kind;
    public final Function0 slotA;
    public final Function0 slotB;
    /**
     * A third Function0 for kinds 0 to 2, but the longitude Double for the SOS kind, hence the
     * Object type.
     */
    public final Object slotC;
    /**
     * Holds a BiometricVault for kinds 0 and 2, the app version code for kind 1, and the latitude
     * for the SOS kind.
     */
    public final Object extra;
    public final Object model;
    public final int changed;
    public final int changedMask;

    /**
     * Serves only kinds 0 and 2, whose branches cast model and extra to a view model and a
     * BiometricVault. Kind is the last argument.
     */
    public HotelScreenLambda(ViewModel model, BiometricVault state, Function0 navigateToLogin, Function0 navigateToDashboard, Function0 navigateToSettings, int forcePortalChoice, int i, int k) {
        this.kind = k;
        this.model = model;
        this.extra = state;
        this.slotA = navigateToLogin;
        this.slotB = navigateToDashboard;
        this.slotC = navigateToSettings;
        this.changed = forcePortalChoice;
        this.changedMask = i;
    }

    /**
     * Kind 1 stores the version string in model and the version code in extra. Invoke passes
     * changed before the three callbacks to match dayStepperUpdate.
     */
    public HotelScreenLambda(String appVersion, Integer appVersionCode, int $changed, Function0 onOpenLedger, Function0 onRecheckNow, Function0 onSignOut, int i) {
        this.kind = 1;
        this.model = appVersion;
        this.extra = appVersionCode;
        this.changed = $changed;
        this.slotA = onOpenLedger;
        this.slotB = onRecheckNow;
        this.slotC = onSignOut;
        this.changedMask = i;
    }

    /**
     * Kind 3 is reached through the default label, which also catches any kind other than 0, 1 or
     * 2.
     */
    public HotelScreenLambda(SosViewModel vm, Function0 onBack, Function0 onSosResolved, Double locationLat, Double locationLng, int forcePortalChoice, int forcePortalChoice2) {
        this.kind = 3;
        this.model = vm;
        this.slotA = onBack;
        this.slotB = onSosResolved;
        this.extra = locationLat;
        this.slotC = locationLng;
        this.changed = forcePortalChoice;
        this.changedMask = forcePortalChoice2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer $composer = (Composer) obj;
                int $force = (Integer) obj2;
                return PortalProfileScreenKt.portalProfileScreenRecompose((PortalProfileViewModel) this.model, (BiometricVault) this.extra, this.slotA, this.slotB, (Function0) this.slotC, this.changed, this.changedMask, $composer, $force);
            case 1:
                Composer $composer2 = (Composer) obj;
                int $force2 = (Integer) obj2;
                return TeamScreenKt.dayStepperUpdate((String) this.model, (Integer) this.extra, this.changed, this.slotA, this.slotB, (Function0) this.slotC, this.changedMask, $composer2, $force2);
            case 2:
                Composer $composer3 = (Composer) obj;
                int $force3 = (Integer) obj2;
                return PinScreenKt.pinScreen((PinViewModel) this.model, (BiometricVault) this.extra, this.slotA, this.slotB, (Function0) this.slotC, this.changed, this.changedMask, $composer3, $force3);
            default:
                Composer $composer4 = (Composer) obj;
                int $force4 = (Integer) obj2;
                return SosScreenKt.invokeSosScreen((SosViewModel) this.model, this.slotA, this.slotB, (Double) this.extra, (Double) this.slotC, this.changed, this.changedMask, $composer4, $force4);
        }
    }
}
