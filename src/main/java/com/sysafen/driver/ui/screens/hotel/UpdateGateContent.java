/*
 * Captures all arguments of one of two large composable calls so invoke(composer, int) can repeat
 * it. The first constructor fixes kind 0 and stores six strings, a flag, a list, an a_2 value and
 * a g value for FaceAttendanceScannerDialogKt.scannerContentRecompose. The second fixes kind 1 and
 * stores an AppVersionPolicy, an ApkUpdateState, a flag and seven a_2 values for
 * UpdateGateScreenKt.updateGateRecompose. Both layouts share the same Object fields, so what a
 * field holds depends on kind.
 */
package com.sysafen.driver.ui.screens.hotel;

import Y.c_2;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.data.remote.AppVersionPolicy;
import com.sysafen.driver.data.update.ApkUpdateState;
import com.sysafen.driver.ui.screens.update.UpdateGateScreenKt;

import java.util.List;

import m0.a_2;
import m0.e_2;
import m0.g;

public final class UpdateGateContent implements e_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    /**
     * A String in kind 0, an AppVersionPolicy in kind 1.
     */
    public final Object policy;
    /**
     * A String in kind 0, an ApkUpdateState in kind 1.
     */
    public final Object state;
    public final a_2 onAction;
    /**
     * Holds the g value in kind 0 and the seventh a_2 value in kind 1; each branch casts it back
     * to that type.
     */
    public final c_2 callback;
    /**
     * The third String in kind 0, the second a_2 value in kind 1.
     */
    public final Object onRetry;
    public final boolean enabled;
    public final int flags;
    public final int extraFlags;
    /**
     * The List in kind 0; in kind 1 it holds the sixth a_2 value, which invoke() passes just
     * before callback.
     */
    public final Object items;
    public final Object onDismiss;
    public final Object onInstall;
    public final Object onLater;

    public UpdateGateContent(String str, String str2, String str3, boolean z, List list, String str4, String str5, String str6, a_2 function0, g animatedComposable, int i, int i2) {
        // Set by the constructor rather than taken as an argument, since each constructor fills
        // the fields for exactly one branch.
        this.kind = 0;
        this.policy = str;
        this.state = str2;
        this.onRetry = str3;
        this.enabled = z;
        this.items = list;
        this.onDismiss = str4;
        this.onInstall = str5;
        this.onLater = str6;
        this.onAction = function0;
        this.callback = animatedComposable;
        this.flags = i;
        this.extraFlags = i2;
    }

    public UpdateGateContent(AppVersionPolicy appVersionPolicy, ApkUpdateState apkUpdateState, boolean z, a_2 function0, a_2 function02, a_2 function03, a_2 function04, a_2 function05, a_2 function06, a_2 function07, int i, int i2) {
        this.kind = 1;
        this.policy = appVersionPolicy;
        this.state = apkUpdateState;
        this.enabled = z;
        this.onAction = function0;
        this.onRetry = function02;
        this.onDismiss = function03;
        this.onInstall = function04;
        this.onLater = function05;
        this.items = function06;
        this.callback = function07;
        this.flags = i;
        this.extraFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Composer is cast once for both branches; the Integer is unboxed inside each one.
        int i = this.kind;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                int intValue = ((Integer) obj2).intValue();
                String str = (String) this.policy;
                a_2 function0 = this.onAction;
                g animatedComposable = (g) this.callback;
                int i2 = this.flags;
                int i3 = this.extraFlags;
                // Arguments go out in the order the first constructor took them, followed by the
                // Composer and the Integer.
                return FaceAttendanceScannerDialogKt.scannerContentRecompose(str, (String) this.state, (String) this.onRetry, this.enabled, (List) this.items, (String) this.onDismiss, (String) this.onInstall, (String) this.onLater, function0, animatedComposable, i2, i3, composer, intValue);
            default:
                int intValue2 = ((Integer) obj2).intValue();
                a_2 function02 = (a_2) this.items;
                int i4 = this.flags;
                int i5 = this.extraFlags;
                // The seven a_2 values also go out in the order the second constructor received
                // them, so each field's position matches its constructor slot.
                return UpdateGateScreenKt.updateGateRecompose((AppVersionPolicy) this.policy, (ApkUpdateState) this.state, this.enabled, this.onAction, (a_2) this.onRetry, (a_2) this.onDismiss, (a_2) this.onInstall, (a_2) this.onLater, function02, (a_2) this.callback, i4, i5, composer, intValue2);
        }
    }
}
