/*
 * Maps each InboxRow to its list key through the inbox screen's rowKey function.
 */
package com.sysafen.driver.ui.screens.inbox;

import m0.Function1;

public final class InboxRowRenderer implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return InboxScreenKt$InboxScreen$4$1$3$4.rowKey((InboxRow) obj);
    }
}
