/*
 * Builds the tickets screen's lazy list content. invoke casts its argument to LazyListScope and
 * passes it last, after the stored state, view model and content function, to ticketListContent,
 * returning that call's result. No variant is involved, so each instance has a single behavior.
 */
package com.sysafen.driver.ui.screens.tickets;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.State;

import m0.Function1;

public final class TicketsListContent implements Function1 {
    public final State state;
    public final TicketsViewModel model;
    public final Function1 content;
    public TicketsListContent(TicketsViewModel model, State state, Function1 content) {
        this.state = state;
        this.model = model;
        this.content = content;
    }

    @Override
    public final Object invoke(Object value) {
        LazyListScope scope = (LazyListScope) value;
        State state = this.state;
        TicketsViewModel model = this.model;
        Function1 content = this.content;
        return TicketsScreenKt$TicketsScreen$6.ticketListContent(state, model, content, scope);
    }
}
