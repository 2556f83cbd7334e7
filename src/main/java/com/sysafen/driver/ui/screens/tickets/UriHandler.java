/*
 * Carries two loosely typed captured objects whose roles depend on the variant. Variants 0 and 1
 * treat them as a TicketThreadViewModel and a Context and route a picked Uri to onDocumentPicked
 * or onPickedFile. Any other variant treats them as a NewTicketForm and a MutableState and routes
 * a Boolean checkbox value to onCheckedChange. Callers must pair the objects and the argument type
 * with the variant.
 */
package com.sysafen.driver.ui.screens.tickets;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import m0.Function1;

public final class UriHandler implements Function1 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final Object owner;
    public final Object holder;
    public UriHandler(int variant, Object owner, Object holder) {
        this.variant = variant;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.variant) {
            case 0:
                {
                    TicketThreadViewModel owner = (TicketThreadViewModel) this.owner;
                    Context holder = (Context) this.holder;
                    Uri uri = (Uri) value;
                    return TicketThreadScreenKt.onDocumentPicked(owner, holder, uri);
                }
            case 1:
                {
                    TicketThreadViewModel owner = (TicketThreadViewModel) this.owner;
                    Context holder = (Context) this.holder;
                    Uri uri = (Uri) value;
                    return TicketThreadScreenKt.onPickedFile(owner, holder, uri);
                }
            default:
                {
                    // Unboxing throws on null or non-Boolean input, and the owner and holder casts
                    // then require a NewTicketForm and a MutableState.
                    boolean checked = (Boolean) value;
                    return TicketsScreenKt$NewTicketSheet$1.onCheckedChange((NewTicketForm) this.owner, (MutableState) this.holder, checked);
                }
        }
    }
}
