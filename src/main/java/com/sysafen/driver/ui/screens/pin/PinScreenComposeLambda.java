/*
 * Captures an enabled flag, an action and a changed value so a two-argument call can render either
 * the PIN screen's biometric-only action or the SOS screen's hold-to-send button.
 */
package com.sysafen.driver.ui.screens.pin;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.sos.SosScreenKt;

import functions.Function0;
import functions.Function2;

public final class PinScreenComposeLambda implements Function2 {

    public final Function0 action;
    /** Selects which call this instance forwards to. */
    public final int value;
    public final boolean enabled;
    public final int changed;

    /**
     * The fourth argument chooses the target: 0 goes to biometricOnlyAction, and any other value
     * goes to invokeHoldToSendButton.
     */
    public PinScreenComposeLambda(boolean enabled, Function0 function0, int changed, int value) {
        this.value = value;
        this.enabled = enabled;
        this.action = function0;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        switch (this.value) {
            case 0:
                return PinScreenKt.biometricOnlyAction(this.enabled, this.action, this.changed, (Composer) composer, (int) force);
            default:
                return SosScreenKt.invokeHoldToSendButton(this.enabled, this.action, this.changed, (Composer) composer, (int) force);
        }
    }
}
