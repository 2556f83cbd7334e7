/*
 * Captures an AppContainer and an int so that one of three root composables can be run again with
 * a Composer and an Integer change flag. Variant 0 targets the app-control bootstrap, variant 1
 * the portal navigation graph, and any other value the tracking bootstrap. The same two captured
 * values go to whichever target is chosen.
 */
package com.sysafen.driver.ui.control;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.di.AppContainer;
import com.sysafen.driver.ui.nav.PortalNavGraphKt;
import com.sysafen.driver.ui.tracking.TrackingBootstrapKt;

import kotlin.jvm.functions.Function2;

/**
 * Relance de recomposition des composables racines qui ne prennent que l'AppContainer ; {@code variant} choisit lequel.
 */

public final class ControlNavLambda implements Function2 {

    public final AppContainer container;
    /**
     * Passed as the Int argument after the container to every target; the class gives it no
     * meaning of its own.
     */
    public final int key;
    public final int variant;

    public ControlNavLambda(AppContainer container, int key, int variant) {
        this.variant = variant;
        this.container = container;
        this.key = key;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Only 0 and 1 are matched explicitly, so 2, a negative value or any larger value all
        // restart trackingBootstrapRecompose.
        switch (this.variant) {
            case 0:
                return AppControlBootstrapKt.appControlBootstrapRecompose(this.container, this.key, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return PortalNavGraphKt.portalNavGraphRecompose(this.container, this.key, (Composer) composer, ((Integer) changed).intValue());
            default:
                return TrackingBootstrapKt.trackingBootstrapRecompose(this.container, this.key, (Composer) composer, ((Integer) changed).intValue());
        }
    }

}
