/*
 * Receives a picked Uri and passes it, with the stored tickets view model and context, to a
 * tickets-screen handler. Variant 0 uses handlePickedMedia and any other variant uses
 * handlePickedDocument.
 */
package com.sysafen.driver.ui.screens.tickets;

import android.content.Context;
import android.net.Uri;

import m0.Function1;

public final class TicketsUriHandler implements Function1 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final TicketsViewModel model;
    public final Context context;

    public TicketsUriHandler(TicketsViewModel model, Context context, int variant) {
        this.variant = variant;
        this.model = model;
        this.context = context;
    }

    @Override
    public final Object invoke(Object value) {
        int variant = this.variant;
        // The cast runs before the switch, so a non-Uri argument throws ClassCastException for
        // every variant, while a null passes the cast and reaches the handler.
        Uri uri = (Uri) value;
        switch (variant) {
            case 0:
                return TicketsScreenKt.handlePickedMedia(this.model, this.context, uri);
            default:
                return TicketsScreenKt.handlePickedDocument(this.model, this.context, uri);
        }
    }
}
