/*
 * Wraps the arguments for turning biometrics off into a Function0, so a screen can pass a prepared
 * action as a callback. Kind 0 goes to PortalProfileScreenKt.disableBiometricAction and any other
 * kind to SettingsScreenKt.disableBiometricAction. Each constructor fixes its own kind, so the
 * model field always holds the view model its branch casts to.
 */
package com.sysafen.driver.ui.screens.hotel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.sysafen.driver.ui.biometric.BiometricGate;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;
import com.sysafen.driver.ui.screens.settings.SettingsViewModel;

import m0.Function0;

/** Biometric disable lambdas for the portal profile and settings screens, selected by {@code kind}. */
public final class HotelSettingsLambda implements Function0 {
    public final int kind;
    public final x0.A_2 scope;
    public final BiometricGate gate;
    public final ViewModel model;
    public final String text0;
    public final String text1;
    public final String text2;
    public final Context context;

    /**
     * Fixed to kind 1, which invoke handles through the default label.
     */
    public HotelSettingsLambda(x0.A_2 scope, BiometricGate biometricGate, SettingsViewModel settingsViewModel, String str, String str2, String str3, Context context) {
        this.kind = 1;
        this.scope = scope;
        this.gate = biometricGate;
        this.model = settingsViewModel;
        this.text0 = str;
        this.text1 = str2;
        this.text2 = str3;
        this.context = context;
    }

    /**
     * Takes the model before the gate, unlike the settings constructor, matching the order the
     * portal profile call needs.
     */
    public HotelSettingsLambda(x0.A_2 scope, PortalProfileViewModel model, BiometricGate gate, String text0, String text1, String text2, Context context) {
        this.kind = 0;
        this.scope = scope;
        this.model = model;
        this.gate = gate;
        this.text0 = text0;
        this.text1 = text1;
        this.text2 = text2;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                x0.A_2 coroutineScope = this.scope;
                PortalProfileViewModel portalProfileViewModel = (PortalProfileViewModel) this.model;
                BiometricGate biometricGate = this.gate;
                String str = this.text0;
                String str2 = this.text1;
                String str3 = this.text2;
                return PortalProfileScreenKt.disableBiometricAction(coroutineScope, portalProfileViewModel, biometricGate, str, str2, str3, this.context);
            // The settings call takes the gate before the view model, so the arguments are
            // reordered relative to the portal profile branch.
            default:
                BiometricGate biometricGate2 = this.gate;
                x0.A_2 coroutineScope2 = this.scope;
                SettingsViewModel settingsViewModel = (SettingsViewModel) this.model;
                String str4 = this.text0;
                String str5 = this.text1;
                String str6 = this.text2;
                return SettingsScreenKt.disableBiometricAction(coroutineScope2, biometricGate2, settingsViewModel, str4, str5, str6, this.context);
        }
    }
}
