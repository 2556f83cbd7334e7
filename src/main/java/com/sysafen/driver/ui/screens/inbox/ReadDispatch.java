package com.sysafen.driver.ui.screens.inbox;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * How a read is dispatched: to the local ledger only, or to the ledger and the server.
 */
public enum ReadDispatch {
    LEDGER_ONLY,
    LEDGER_AND_SERVER;

    /**
     * Built once from values(), so it follows declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
