package com.sysafen.driver.ui.screens.inbox;

import D.b;

/**
 * How a read is dispatched: to the local ledger only, or to the ledger and the server.
 */
public enum ReadDispatch {
    LEDGER_ONLY,
    LEDGER_AND_SERVER;

    /**
     * Built once from values(), so it follows declaration order.
     */
    private static final f0.a_2 $ENTRIES = b.e(values());

    public static f0.a_2 getEntries() {
        return $ENTRIES;
    }
}
