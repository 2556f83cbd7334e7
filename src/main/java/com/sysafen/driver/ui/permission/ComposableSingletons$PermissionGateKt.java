/*
 * Keeps two composable lambda instances for the permission gate. Each is built once when the class
 * loads, wrapping a stateless singleton body, and the getters return the current static field
 * value.
 */
package com.sysafen.driver.ui.permission;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import m0.Function2;

public final class ComposableSingletons$PermissionGateKt {
    public static final ComposableSingletons$PermissionGateKt INSTANCE = new ComposableSingletons$PermissionGateKt();

    /**
     * The integer key is the same one that PermissionGateLambdaOne passes to its trace start call.
     */
    public static Function2 lambda_1 = ComposableLambdaKt.composableLambdaInstance(-160480595, false, PermissionGateLambdaOne.INSTANCE);

    public static Function2 lambda_2 = ComposableLambdaKt.composableLambdaInstance(886515951, false, PermissionGateLambdaTwo.INSTANCE);

    public final Function2 getLambda_1$app_driverSelfhostRelease() {
        return lambda_1;
    }

    public final Function2 getLambda_2$app_driverSelfhostRelease() {
        return lambda_2;
    }
}
