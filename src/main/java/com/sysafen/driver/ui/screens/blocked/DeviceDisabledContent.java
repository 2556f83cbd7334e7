/*
 * Carries a locked flag and a primary callback, and invoke passes both, callback first, to the
 * device-disabled screen's recheck handler, returning its result.
 */
package com.sysafen.driver.ui.screens.blocked;

import m0.a_2;

public final class DeviceDisabledContent implements a_2 {
    public final boolean $secondaryLocked;
    public final a_2 $primary;

    public DeviceDisabledContent(boolean secondaryLocked, a_2 primary) {
        this.$secondaryLocked = secondaryLocked;
        this.$primary = primary;
    }

    @Override
    public final Object invoke() {
        boolean secondaryLocked = this.$secondaryLocked;
        return DeviceDisabledScreenKt$DeviceDisabledScreen$1.onRecheckClick(this.$primary, secondaryLocked);
    }
}
