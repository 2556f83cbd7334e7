/*
 * Binds a PortalProfileViewModel and an Activity so a no-argument invoke() runs
 * onPrimaryUpdateClick for kind 0 or onSecondaryUpdateClick for any other kind, passing both
 * values unchanged in the same order.
 */
package com.sysafen.driver.ui.screens.hotel;

import android.app.Activity;

import m0.a_2;

public final class PortalUpdateAction implements a_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    public final PortalProfileViewModel model;
    public final Activity activity;

    public PortalUpdateAction(PortalProfileViewModel portalProfileViewModel, Activity activity, int i) {
        this.kind = i;
        this.model = portalProfileViewModel;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PortalProfileScreenKt$PortalUpdateSection$1.onPrimaryUpdateClick(this.model, this.activity);
            default:
                return PortalProfileScreenKt$PortalUpdateSection$1.onSecondaryUpdateClick(this.model, this.activity);
        }
    }
}
