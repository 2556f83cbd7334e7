/*
 * Holds a vault, an action and a flags value so that one of two composables in
 * BiometricRearmScreenKt can be called again with the same arguments. invoke casts its first
 * argument to Composer, unboxes the second to int and passes both after the stored values.
 */
package com.sysafen.driver.ui.screens.biometric;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.data.local.BiometricVault;

import m0.a_2;
import m0.e_2;

// Restart callback; kind selects which composable is run again.
public final class BiometricRearmLambda implements e_2 {
    public final int kind;
    public final BiometricVault vault;
    public final a_2 action;
    public final int flags;

    public BiometricRearmLambda(BiometricVault vault, a_2 action, int flags, int kind) {
        this.kind = kind;
        this.vault = vault;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int kind = this.kind;
        Composer composer = (Composer) composerObj;
        int intValue = ((Integer) changedObj).intValue();
        switch (kind) {
            case 0:
                return BiometricRearmScreenKt.recomposeRearmScreen(vault, action, flags, composer, intValue);
            // Any kind other than 0 reaches the locked-content composable, so kind 1 and any other
            // value behave alike.
            default:
                return BiometricRearmScreenKt.recomposeRearmLockedContent(vault, action, flags, composer, intValue);
        }
    }
}
