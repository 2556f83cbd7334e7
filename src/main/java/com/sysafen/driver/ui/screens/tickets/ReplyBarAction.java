/*
 * Packs one callback and one captured value into a no-argument action, and the meaning of both
 * fields depends on the variant. For variants 0 and 1 the pair is a Function0 and a MutableState,
 * handed to the reply bar's dismiss-menu helpers. For any other variant it is a Function1 and an
 * AttachmentDto, handed to invokeAttachmentCallback. The fields are typed loosely so one class can
 * hold either pair.
 */
package com.sysafen.driver.ui.screens.tickets;

import androidx.compose.runtime.MutableState;

import com.sysafen.driver.data.remote.AttachmentDto;

import m0.Function0;
import m0.Function1;
import Y.Function;

public final class ReplyBarAction implements Function0 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final Function action;
    public final Object state;
    /**
     * The caller must match the object types to the variant: a Function0 with a MutableState for 0
     * or 1, and a Function1 with an AttachmentDto otherwise. A mismatch makes the casts in invoke
     * throw ClassCastException.
     */
    public ReplyBarAction(Function action, Object state, int variant) {
        this.variant = variant;
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    // Variant 0 calls the alternate dismiss helper, while variant 1 below calls
                    // dismissMenuAndInvoke with the same pair.
                    Function0 action = (Function0) this.action;
                    MutableState state = (MutableState) this.state;
                    return TicketThreadScreenKt$ReplyBar$1$3$1$3.dismissMenuAndInvokeAlternate(action, state);
                }
            case 1:
                {
                    Function0 action = (Function0) this.action;
                    MutableState state = (MutableState) this.state;
                    return TicketThreadScreenKt$ReplyBar$1$3$1$3.dismissMenuAndInvoke(action, state);
                }
            default:
                {
                    Function1 owner = (Function1) this.action;
                    AttachmentDto attachment = (AttachmentDto) this.state;
                    return TicketThreadScreenKt.invokeAttachmentCallback(owner, attachment);
                }
        }
    }
}
