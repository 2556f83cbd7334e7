/*
 * Stores a bonus UI state, an enabled flag and a flags value so either of two bonus composables
 * can be called again with them. invoke casts the first argument to Composer and unboxes the
 * second to int. Kind 0 selects the bonus content, and any other kind selects the bonus section.
 * Both receive identical arguments.
 */
package com.sysafen.driver.ui.screens.bonus;

import androidx.compose.runtime.Composer;

import m0.e_2;

// Restart callback; kind selects which composable is run again.
public final class BonusContent implements e_2 {
    public final int kind;
    public final BonusUiState state;
    public final boolean enabled;
    public final int flags;

    public BonusContent(BonusUiState bonusUiState, boolean enabled, int flags, int kind) {
        this.kind = kind;
        this.state = bonusUiState;
        this.enabled = enabled;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int kind = this.kind;
        Composer composer = (Composer) composerObj;
        int intValue = ((Integer) changedObj).intValue();
        switch (kind) {
            case 0:
                return BonusScreenKt.recomposeBonusContent(state, this.enabled, this.flags, composer, intValue);
            default:
                boolean enabled = this.enabled;
                int flags = this.flags;
                return BonusScreenKt.recomposeBonusSection(state, enabled, flags, composer, intValue);
        }
    }
}
