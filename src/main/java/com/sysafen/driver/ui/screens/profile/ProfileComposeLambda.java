/*
 * Carries a profile UI state, an action and a changed value into one of two identity-section
 * helpers. The helper is chosen by value when the object is invoked with a composer and an integer
 * second argument.
 */
package com.sysafen.driver.ui.screens.profile;

import androidx.compose.runtime.Composer;

import functions.Function0;
import functions.Function2;

public final class ProfileComposeLambda implements Function2 {

    public final Function0 action;
    /** Selects which call this instance forwards to. */
    public final int value;
    public final int changed;
    public final ProfileUiState state;

    public ProfileComposeLambda(ProfileUiState profileUiState, Function0 function0, int changed, int value) {
        this.value = value;
        this.state = profileUiState;
        this.action = function0;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        // Value 0 calls identitySectionRecompose, and every other value calls
        // identitySectionUpdate with the same captured arguments.
        switch (this.value) {
            case 0:
                return ProfileScreenKt.identitySectionRecompose(this.state, this.action, this.changed, (Composer) composer, (int) force);
            default:
                return ProfileScreenKt.identitySectionUpdate(this.state, this.action, this.changed, (Composer) composer, (int) force);
        }
    }
}
