/*
 * Holds the captured arguments for three different composable calls and replays one of them when
 * invoke receives a Composer and an int. Each constructor fixes the mode and fills the shared tier
 * and callback slots with different types, and invoke casts those slots back to match: two Strings
 * for the hotel summary row, a String and a Function0 for the device-disabled screen, and a
 * BonusTierDto and a Float for the bonus tier row.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.data.remote.BonusTierDto;
import com.sysafen.driver.ui.screens.blocked.DeviceDisabledScreenKt;
import com.sysafen.driver.ui.screens.bonus.BonusScreenKt;

import m0.Function0;
import m0.Function2;

public final class BonusHotelContent implements Function2 {
    public final int mode;
    public final Object tier;
    public final Object callback;
    public final boolean enabled;
    public final int index;
    public final int changed;

    /**
     * Mode 0: tier and callback both hold Strings.
     */
    public BonusHotelContent(final String tier, final String callback, final boolean enabled, final int index, final int changed) {
        this.mode = 0;
        this.tier = tier;
        this.callback = callback;
        this.enabled = enabled;
        this.index = index;
        this.changed = changed;
    }

    /**
     * Mode 1: callback holds the Function0 and tier the String; the parameter order differs from
     * the other constructors, so check positions when calling.
     */
    public BonusHotelContent(final int index, final int changed, final String tier, final Function0 callback, final boolean enabled) {
        this.mode = 1;
        this.callback = callback;
        this.enabled = enabled;
        this.tier = tier;
        this.index = index;
        this.changed = changed;
    }

    public BonusHotelContent(final int index, final BonusTierDto tier, final Float callback, final boolean enabled, final int changed) {
        this.mode = 2;
        this.index = index;
        this.tier = tier;
        this.callback = callback;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Only the constructors set mode, so the casts in each branch match what was stored; mode
        // 2 is the value that reaches the default branch.
        switch (this.mode) {
            case 0: {
                return HotelComponentsKt.summaryRowRestart((String)this.tier, (String)this.callback, this.enabled, this.index, this.changed, (Composer)o, (int)o2);
            }
            case 1: {
                return DeviceDisabledScreenKt.updateDeviceDisabledScreen((Function0)this.callback, this.enabled, (String)this.tier, this.index, this.changed, (Composer)o, (int)o2);
            }
            default: {
                return BonusScreenKt.bonusTierRowRestart(this.index, (BonusTierDto)this.tier, (Float)this.callback, this.enabled, this.changed, (Composer)o, (int)o2);
            }
        }
    }
}
