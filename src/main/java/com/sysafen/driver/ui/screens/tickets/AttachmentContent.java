/*
 * Wraps one attachment row as a two-argument composable body that receives a Composer and an int.
 * invoke casts the first argument to Composer and unboxes the second. It hands them, after the
 * stored attachment, two callbacks and index, to either the ticket-thread reply row or the
 * tickets-screen row renderer. The variant picks the renderer, and every other value is passed
 * through untouched.
 */
package com.sysafen.driver.ui.screens.tickets;

import androidx.compose.runtime.Composer;

import m0.Function0;
import m0.Function2;

public final class AttachmentContent implements Function2 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final FormAttachment attachment;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final int index;
    /**
     * Callers pass variant last even though it is stored first.
     */
    public AttachmentContent(FormAttachment attachment, Function0 onFirst, Function0 onSecond, int index, int variant) {
        this.variant = variant;
        this.attachment = attachment;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.index = index;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.variant) {
            case 0:
                {
                    Composer composer = (Composer) first;
                    // Unboxing throws NullPointerException on a null second argument and
                    // ClassCastException if it is not an Integer, so the caller must pass a boxed
                    // int.
                    int intValue = (Integer) second;
                    FormAttachment attachment = this.attachment;
                    Function0 onFirst = this.onFirst;
                    Function0 onSecond = this.onSecond;
                    int index = this.index;
                    // Variant 0 draws the row through TicketThreadScreenKt; the composer and int
                    // come after the captured values in the callee's parameter list.
                    return TicketThreadScreenKt.updateReplyAttachmentRow(attachment, onFirst, onSecond, index, composer, intValue);
                }
            // Every other variant draws through TicketsScreenKt.reinvokeAttachmentRow with
            // identical arguments.
            default:
                {
                    Composer composer = (Composer) first;
                    int intValue = (Integer) second;
                    FormAttachment attachment = this.attachment;
                    Function0 onFirst = this.onFirst;
                    Function0 onSecond = this.onSecond;
                    int index = this.index;
                    return TicketsScreenKt.reinvokeAttachmentRow(attachment, onFirst, onSecond, index, composer, intValue);
                }
        }
    }
}
