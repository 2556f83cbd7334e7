/*
 * Supplies the body of the first shared permission gate lambda. When invoked it either skips its
 * group or draws nothing, only bracketing itself with trace events while tracing is active.
 */
package com.sysafen.driver.ui.permission;

import Y.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import m0.Function2;

final class PermissionGateLambdaOne implements Function2 {
    public static final PermissionGateLambdaOne INSTANCE = new PermissionGateLambdaOne();

    @Override
    public Object invoke(Object arg1, Object arg2) {
        // The generic entry unboxes the second argument through Number, so any boxed numeric type
        // works, and always returns Unit.
        invoke((Composer) arg1, ((Number) arg2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer $composer, int $changed) {
        // Skips only when the low two bits of $changed equal 2 and the composer allows skipping.
        // For example, 2 gives (2&3)^2 = 0, while 3 gives 1, which takes the else branch.
        if ((($changed & 3) ^ 2) == 0 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-160480595, $changed, -1, "com.sysafen.driver.ui.permission.ComposableSingletons$PermissionGateKt.lambda-1.<anonymous> (PermissionGate.kt:71)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    public PermissionGateLambdaOne() {}
}
