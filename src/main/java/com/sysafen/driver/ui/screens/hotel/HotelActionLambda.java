/*
 * Packs the arguments for one of three biometric calls into a no-argument Function0, so a screen
 * can hand over a ready-made action and run it later. When invoke runs, kind picks the target: 0
 * goes to PortalProfileScreenKt.armBiometricAction, 1 goes to PinScreenKt.runBiometricPrompt, and
 * any other value goes to SettingsScreenKt.armBiometricAction. The model and extra fields are
 * stored loosely typed and cast back in invoke, so the constructor used must supply the types that
 * kind expects.
 */
package com.sysafen.driver.ui.screens.hotel;

import android.content.Context;

import androidx.compose.runtime.State;
import androidx.lifecycle.ViewModel;

import com.sysafen.driver.ui.biometric.BiometricGate;
import com.sysafen.driver.ui.screens.pin.PinScreenKt;
import com.sysafen.driver.ui.screens.pin.PinViewModel;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;
import com.sysafen.driver.ui.screens.settings.SettingsViewModel;

import m0.Function0;

/** Biometric action lambdas for several screens, selected by {@code kind}. */
public final class HotelActionLambda implements Function0 {
    public final int kind;
    public final x0.A_2 scope;
    /**
     * Held as ViewModel and cast in invoke to PortalProfileViewModel, PinViewModel or
     * SettingsViewModel according to kind. A mismatch throws ClassCastException when the action
     * runs, not when it is built.
     */
    public final ViewModel model;
    public final BiometricGate gate;
    public final String text0;
    public final String text1;
    public final String text2;
    public final String text3;
    /**
     * Holds a String for kind 0 and the default branch, and a Compose State for kind 1, which is
     * why it is typed Object.
     */
    public final Object extra;
    public final Context context;

    /**
     * Used for the portal profile and settings actions. It stores str5 as a String in extra, so
     * passing k = 1 here would fail in invoke, where kind 1 casts extra to State.
     */
    public HotelActionLambda(x0.A_2 scope, ViewModel model, BiometricGate biometricGate, String str, String str2, String str3, String str4, String str5, Context context, int k) {
        this.kind = k;
        this.scope = scope;
        this.model = model;
        this.gate = biometricGate;
        this.text0 = str;
        this.text1 = str2;
        this.text2 = str3;
        this.text3 = str4;
        this.extra = str5;
        this.context = context;
    }

    /**
     * Builds the PIN-screen action: kind is fixed to 1 and extra holds the State passed last.
     */
    public HotelActionLambda(x0.A_2 scope, BiometricGate gate, PinViewModel model, String text0, String text1, String text2, String text3, Context context, State extra) {
        this.kind = 1;
        this.scope = scope;
        this.gate = gate;
        this.model = model;
        this.text0 = text0;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.context = context;
        this.extra = extra;
    }

    /**
     * Each branch only unpacks the fields in the order its target expects and returns that
     * target's result unchanged. The default label catches kind 2 and any other value.
     */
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
                String text3 = this.text3;
                return PortalProfileScreenKt.armBiometricAction(coroutineScope, portalProfileViewModel, biometricGate, str, str2, str3, text3, (String) this.extra, this.context);
            case 1:
                x0.A_2 coroutineScope2 = this.scope;
                BiometricGate biometricGate2 = this.gate;
                PinViewModel pinViewModel = (PinViewModel) this.model;
                String str4 = this.text0;
                String str5 = this.text1;
                String str6 = this.text2;
                String text4 = this.text3;
                return PinScreenKt.runBiometricPrompt(coroutineScope2, biometricGate2, pinViewModel, str4, str5, str6, text4, this.context, (State) this.extra);
            default:
                x0.A_2 coroutineScope3 = this.scope;
                SettingsViewModel settingsViewModel = (SettingsViewModel) this.model;
                BiometricGate biometricGate3 = this.gate;
                String str7 = this.text0;
                String str8 = this.text1;
                String str9 = this.text2;
                String text5 = this.text3;
                return SettingsScreenKt.armBiometricAction(coroutineScope3, settingsViewModel, biometricGate3, str7, str8, str9, text5, (String) this.extra, this.context);
        }
    }
}
