/*
 * Captures an upload failure and applies it to a FormAttachment argument. Variant 0 goes through
 * the thread view model's failUpload and any other variant through the tickets view model's
 * withFailure, with the Throwable passed first and the attachment second.
 */
package com.sysafen.driver.ui.screens.tickets;

import m0.Function1;

public final class UploadErrorHandler implements Function1 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final Throwable error;

    /**
     * Variant comes before error here, the reverse of the other wrappers' parameter order.
     */
    public UploadErrorHandler(int variant, Throwable error) {
        this.variant = variant;
        this.error = error;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.variant) {
            case 0:
                return TicketThreadViewModel$uploadAt$1.failUpload(this.error, (FormAttachment) value);
            default:
                return TicketsViewModel$uploadAt$1.withFailure(this.error, (FormAttachment) value);
        }
    }
}
