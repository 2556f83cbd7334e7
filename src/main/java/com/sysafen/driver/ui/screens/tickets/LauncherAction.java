/*
 * Turns a result launcher into a no-argument action that starts a picker. Variants 0 and 1 start
 * the thread screen's image and PDF pickers, 2 starts the tickets screen's image picker, and any
 * other value starts its PDF picker.
 */
package com.sysafen.driver.ui.screens.tickets;

import androidx.activity.compose.ManagedActivityResultLauncher;

import m0.Function0;

public final class LauncherAction implements Function0 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final ManagedActivityResultLauncher launcher;

    public LauncherAction(ManagedActivityResultLauncher launcher, int variant) {
        this.variant = variant;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return TicketThreadScreenKt$TicketThreadScreen$10.launchImagePicker(this.launcher);
            case 1:
                return TicketThreadScreenKt$TicketThreadScreen$10.launchPdfPicker(this.launcher);
            case 2:
                return TicketsScreenKt.launchImagePicker(this.launcher);
            // Default catches 3 and every other unmatched value, including negatives, so an
            // out-of-range variant opens the PDF picker rather than failing.
            default:
                return TicketsScreenKt.launchPdfPicker(this.launcher);
        }
    }
}
