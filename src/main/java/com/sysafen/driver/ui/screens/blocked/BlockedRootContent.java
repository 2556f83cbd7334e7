/*
 * Captures one string and a flags value and, on invoke, passes them again to one of nine
 * composables across the blocked, home, hotel check-in, incident, insurance, profile, settings and
 * tickets screens. kind is fixed at construction. invoke casts the first argument to Composer,
 * unboxes the second to int, and passes text, flags and then those two, in that order, to every
 * target.
 */
package com.sysafen.driver.ui.screens.blocked;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.home.HomeScreenKt;
import com.sysafen.driver.ui.screens.hotel.CheckInScreenKt;
import com.sysafen.driver.ui.screens.incident.IncidentScreenKt;
import com.sysafen.driver.ui.screens.insurance.InsuranceScreenKt;
import com.sysafen.driver.ui.screens.profile.ProfileScreenKt;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;
import com.sysafen.driver.ui.screens.tickets.TicketsScreenKt;

import m0.e_2;

// Restart callback shared by several screens; kind selects which composable is run again.
public final class BlockedRootContent implements e_2 {
    /**
     * Picks the target in invoke: 0 through 7 map to specific screens, and every other value
     * reaches the tickets status chip.
     */
    public final int kind;
    public final String text;
    public final int flags;

    public BlockedRootContent(String text, int flags, int kind) {
        this.kind = kind;
        this.text = text;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int kind = this.kind;
        int flags = this.flags;
        switch (kind) {
            case 0:
                // A null second argument fails with NullPointerException on unboxing, before any
                // composable runs.
                return RootBlockedScreenKt.rerunRootBlockedScreen(this.text, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 1:
                // Kind 1 goes to the home screen's maintenance notice, not to the maintenance
                // screen in this package.
                return HomeScreenKt.maintenanceNotice(this.text, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 2:
                return CheckInScreenKt.recomposeHotelStatusPill(this.text, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 3:
                return IncidentScreenKt.invokeHistoryNote(this.text, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 4:
                // Kinds 4 and 5 both target the insurance screen but call two different
                // expiry-pill functions.
                return InsuranceScreenKt.invokeExpiryPillDirect(this.text, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 5:
                return InsuranceScreenKt.invokeExpiryPill(this.text, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 6:
                return ProfileScreenKt.linkStatusPillUpdate(this.text, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 7:
                return SettingsScreenKt.recomposeSettingsLabel(this.text, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            default:
                return TicketsScreenKt.reinvokeTicketStatusChip(this.text, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
        }
    }
}
