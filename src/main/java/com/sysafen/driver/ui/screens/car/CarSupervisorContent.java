/*
 * Stores three strings and a flags value for two composables that each take three strings: the car
 * plate panel for kind 0 and the supervisor card for any other kind.
 */
package com.sysafen.driver.ui.screens.car;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.supervisor.SupervisorScreenKt;

import m0.e_2;

// Restart callback; kind selects which composable is run again.
public final class CarSupervisorContent implements e_2 {
    public final int kind;
    public final String primaryText;
    public final String secondaryText;
    public final String detailText;
    public final int flags;

    /**
     * Flags and kind come before the strings. Both targets receive the strings in primary,
     * secondary, detail order.
     */
    public CarSupervisorContent(int flags, int kind, String primaryText, String secondaryText, String detailText) {
        this.kind = kind;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.detailText = detailText;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int kind = this.kind;
        // The locals are read in a different order from the one in which they are passed. Only the
        // argument positions in the calls below decide which string each composable sees.
        String secondary = this.secondaryText;
        String primary = this.primaryText;
        String detail = this.detailText;
        int flags = this.flags;
        switch (kind) {
            case 0:
                return CarScreenKt.platePanelRefresh(primary, secondary, detail, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            default:
                return SupervisorScreenKt.recomposeSupervisorCard(primary, secondary, detail, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
        }
    }
}
