/*
 * Bundles the captured arguments of several composable calls from the documents, profile,
 * approvals and update-gate screens into one e_2 implementation. invoke receives a Composer and an
 * Integer, then forwards the stored fields plus those two values to the screen function chosen by
 * variant. The fields are plain Objects that invoke casts back, so the variant must match what was
 * stored in first, second and third, or the cast throws ClassCastException.
 */
package com.sysafen.driver.ui.screens.documents;

import android.content.Context;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.data.local.BiometricVault;
import com.sysafen.driver.data.remote.AppVersionPolicy;
import com.sysafen.driver.data.update.ApkUpdateFailure;
import com.sysafen.driver.ui.screens.hotel.PortalProfileScreenKt;
import com.sysafen.driver.ui.screens.hotel.PortalProfileUiState;
import com.sysafen.driver.ui.screens.hotel.PortalProfileViewModel;
import com.sysafen.driver.ui.screens.manager.ApprovalsScreenKt;
import com.sysafen.driver.ui.screens.manager.ManagerFailure;
import com.sysafen.driver.ui.screens.manager.PendingDecision;
import com.sysafen.driver.ui.screens.update.UpdateGateScreenKt;

import m0.a_2;
import m0.c_2;
import m0.e_2;

/** Restartable composable lambdas of several screens, picked by variant. */
public final class DocumentsComposableLambda implements e_2 {
    public final boolean flag;
    public final int variant;
    /**
     * Their types depend on variant: profile state, view model and vault for 1; a String and two
     * a_2 values for 0; a PendingDecision, ManagerFailure and c_2 for 2; an ApkUpdateFailure,
     * AppVersionPolicy and Context otherwise.
     */
    public final Object first, second, third;
    public final a_2 callback;
    /**
     * Passed unchanged to each target as its changed argument on every invoke.
     */
    public final int changed;

    public DocumentsComposableLambda(Object first, boolean flag, Object second, Object third, a_2 callback, int changed, int variant) {
        this.variant = variant; this.first = first; this.flag = flag; this.second = second; this.third = third; this.callback = callback; this.changed = changed;
    }

    /**
     * Fixes variant to 1, the profile-content branch, so callers need not pass it.
     */
    public DocumentsComposableLambda(PortalProfileUiState first, PortalProfileViewModel second, BiometricVault third, boolean flag, a_2 callback, int changed) {
        variant = 1; this.first = first; this.second = second; this.third = third; this.flag = flag; this.callback = callback; this.changed = changed;
    }

    /**
     * Fixes variant to 0, the document-row branch; callback becomes the target's third argument,
     * and second and third its fourth and fifth.
     */
    public DocumentsComposableLambda(boolean flag, String first, a_2 callback, a_2 second, a_2 third, int changed) {
        variant = 0; this.flag = flag; this.first = first; this.callback = callback; this.second = second; this.third = third; this.changed = changed;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        switch (variant) {
            // Any variant other than 0, 1 or 2, for example 3, lands here and rebuilds the update
            // gate; obj2 must be a non-null Integer or intValue throws.
            default: return UpdateGateScreenKt.recomposeUpdateGate((ApkUpdateFailure) first, flag, (AppVersionPolicy) second, (Context) third, callback, changed, (Composer) obj, ((Integer) obj2).intValue());
            case 2: return ApprovalsScreenKt.recomposeDecisionDialog((PendingDecision) first, flag, (ManagerFailure) second, (c_2) third, callback, changed, (Composer) obj, ((Integer) obj2).intValue());
            case 1: return PortalProfileScreenKt.recomposeProfileContent((PortalProfileUiState) first, (PortalProfileViewModel) second, (BiometricVault) third, flag, callback, changed, (Composer) obj, ((Integer) obj2).intValue());
            case 0: return DocumentsScreenKt.recomposeDocumentRow(flag, (String) first, callback, (a_2) second, (a_2) third, changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
