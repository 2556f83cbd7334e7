/*
 * Binds a ProfileViewModel to one of two no-argument screen actions so it can be passed where a
 * plain callback is expected.
 */
package com.sysafen.driver.ui.screens.account;

import com.sysafen.driver.ui.screens.profile.ProfileScreenKt;
import com.sysafen.driver.ui.screens.profile.ProfileViewModel;

import m0.Function0;

public final class ProfileViewModelAction implements Function0 {
    public final ProfileViewModel viewModel;
    // Selects which screen action this lambda runs
    public final int variant;

    public ProfileViewModelAction(ProfileViewModel profileViewModel, int variant) {
        this.variant = variant;
        this.viewModel = profileViewModel;
    }

    @Override
    public final Object invoke() {
        // Variant 0 loads the profile through the account screen; any other value runs the profile
        // screen's action.
        switch (this.variant) {
            case 0:
                return AccountScreenKt.loadProfile(this.viewModel);
            default:
                return ProfileScreenKt.invokeProfileAction(this.viewModel);
        }
    }
}
