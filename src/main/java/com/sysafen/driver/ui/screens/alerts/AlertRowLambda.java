/*
 * Adapts a two-argument callback that receives a list position and an Alert into a call to
 * itemKey, returning the key that itemKey produces.
 */
package com.sysafen.driver.ui.screens.alerts;

import com.sysafen.driver.config.Alert;

import kotlin.jvm.functions.Function2;

public final class AlertRowLambda implements Function2 {
    public AlertRowLambda() {
    }

    @Override
    public final Object invoke(Object index, Object alert) {
        return AlertsScreenKt$AlertsScreen$3$1$3.itemKey((Integer)index, (Alert)alert);
    }
}
