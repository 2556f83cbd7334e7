/*
 * invoke unpacks the composer and flags it receives and forwards them, together with both stored
 * blocks and the stored changed value, to one of two functions. Variant 0 calls
 * installPermissionAction, and any other value calls TrackingBootstrapKt.bootstrapContent.
 */
package com.sysafen.driver.ui.screens.update;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.tracking.TrackingBootstrapKt;

import m0.e_2;

/* Composable content shared by the update gate and the tracking bootstrap; variant picks which one is rendered. */
public final class UpdateGateContent implements e_2 {
    public final int variant;
    public final m0.a_2 primaryBlock;
    public final m0.a_2 secondaryBlock;
    public final int changed;

    public UpdateGateContent(m0.a_2 primaryBlock, m0.a_2 secondaryBlock, int changed, int variant) {
        this.variant = variant;
        this.primaryBlock = primaryBlock;
        this.secondaryBlock = secondaryBlock;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // A null or non-Integer second argument throws here, before either branch runs; the stored
        // changed value is separate from these per-call flags.
        int changedFlags = (Integer) changedArg;
        switch (this.variant) {
            case 0:
                return UpdateGateScreenKt.installPermissionAction(this.primaryBlock, this.secondaryBlock, this.changed, composer, changedFlags);
            default:
                return TrackingBootstrapKt.bootstrapContent(this.primaryBlock, this.secondaryBlock, this.changed, composer, changedFlags);
        }
    }
}
