/*
 * Returns one of two manager navigation states each time it is invoked: variant 0 gives
 * managerNavInitialState, and any other value gives managerNavDefaultState.
 */
package com.sysafen.driver.ui.nav;

import kotlin.jvm.functions.Function0;

public final class ManagerNavLambda implements Function0 {
    public final int variant;

    public ManagerNavLambda(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                return ManagerNavGraphKt.managerNavInitialState();
            }
            default: {
                return ManagerNavGraphKt.managerNavDefaultState();
            }
        }
    }
}
