/*
 * Captures a label, a selected flag, a click handler and a flags value. On invoke it passes them
 * to one of eight composables: the maintenance screen, the hotel leave and portal profile choice
 * rows, the incident category row, a knowledge chip, a login language pill, a PIN key button or a
 * settings option. Every target takes label, selected, handler, flags, Composer and the unboxed
 * int in that order, so only kind differs between uses.
 */
package com.sysafen.driver.ui.screens.blocked;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.hotel.LeaveScreenKt;
import com.sysafen.driver.ui.screens.hotel.PortalProfileScreenKt;
import com.sysafen.driver.ui.screens.incident.IncidentScreenKt;
import com.sysafen.driver.ui.screens.knowledge.KnowledgeScreenKt;
import com.sysafen.driver.ui.screens.login.LoginScreenKt;
import com.sysafen.driver.ui.screens.pin.PinScreenKt;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;

import m0.a_2;
import m0.e_2;

// Restart callback shared by several screens; kind selects which composable is run again.
public final class BlockedScreenContent implements e_2 {
    public final int kind;
    public final String label;
    public final boolean selected;
    public final a_2 onClick;
    public final int flags;

    /**
     * The parameter order differs from the field order: flags and kind come first, then label,
     * handler and selected, so a new call site must follow this order.
     */
    public BlockedScreenContent(int flags, int kind, String label, a_2 onClick, boolean selected) {
        this.kind = kind;
        this.label = label;
        this.selected = selected;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // 0 to 6 pick named targets, and any other value reaches the settings option.
        switch (this.kind) {
            case 0:
                return MaintenanceScreenKt.recomposeMaintenanceScreen(this.label, this.selected, this.onClick, this.flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 1:
                return LeaveScreenKt.hotelChoiceRowUpdate(this.label, this.selected, this.onClick, this.flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 2:
                return PortalProfileScreenKt.choiceRowRecompose(this.label, this.selected, this.onClick, this.flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 3:
                return IncidentScreenKt.invokeCategoryRow(this.label, this.selected, this.onClick, this.flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 4:
                return KnowledgeScreenKt.invokeChip(this.label, this.selected, this.onClick, this.flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 5:
                return LoginScreenKt.languagePillComposable(this.label, this.selected, this.onClick, this.flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 6:
                return PinScreenKt.keyButton(this.label, this.selected, this.onClick, this.flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            default:
                return SettingsScreenKt.recomposeSettingsOption(this.label, this.selected, this.onClick, this.flags, (Composer) composerObj, ((Integer) changedObj).intValue());
        }
    }
}
