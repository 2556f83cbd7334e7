/*
 * Adapts an uploaded AttachmentDto into a one-argument function applied to a FormAttachment.
 * Variant 0 uses the thread view model's completeUpload helper, and any other variant uses the
 * tickets view model's withUploaded.
 */
package com.sysafen.driver.ui.screens.tickets;

import com.sysafen.driver.data.remote.AttachmentDto;

import m0.Function1;

public final class AttachmentUploader implements Function1 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final AttachmentDto attachment;

    public AttachmentUploader(AttachmentDto attachment, int variant) {
        this.variant = variant;
        this.attachment = attachment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.variant) {
            case 0:
                return TicketThreadViewModel$uploadAt$1.completeUpload(this.attachment, (FormAttachment) value);
            default:
                return TicketsViewModel$uploadAt$1.withUploaded(this.attachment, (FormAttachment) value);
        }
    }
}
