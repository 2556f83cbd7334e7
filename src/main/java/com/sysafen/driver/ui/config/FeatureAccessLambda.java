/*
 * Packages the arguments of one of two feature-access composables so they can be run again later
 * as a function of a Composer and an Integer change flag. The constructor captures the key, action
 * callback, content and mask. invoke unboxes the flag and forwards everything to FeatureAccessKt:
 * variant 0 calls featureGuardRecompose, and any other value calls featureGateRecompose.
 */
package com.sysafen.driver.ui.config;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Relance de recomposition des composables d'accès aux fonctions ; {@code variant} choisit lequel.
 */
public final class FeatureAccessLambda implements Function2 {
    public final Function2 content;
    public final String featureKey;
    public final Function0 onAction;
    /**
     * Forwarded unchanged as the Int argument that follows content in both targets.
     */
    public final int mask;
    public final int variant;

    public FeatureAccessLambda(String featureKey, Function0 onAction, Function2 content, int mask, int variant) {
        this.variant = variant;
        this.featureKey = featureKey;
        this.onAction = onAction;
        this.content = content;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Only 0 picks the guard path, so variants such as 1 or 5 all behave the same and reach
        // the gate.
        switch (this.variant) {
            case 0:
                return FeatureAccessKt.featureGuardRecompose(this.featureKey, this.onAction, this.content, this.mask, (Composer) composer, ((Integer) changed).intValue());
            default:
                return FeatureAccessKt.featureGateRecompose(this.featureKey, this.onAction, this.content, this.mask, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
