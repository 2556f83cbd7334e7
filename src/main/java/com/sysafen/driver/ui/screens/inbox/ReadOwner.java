package com.sysafen.driver.ui.screens.inbox;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Who owns a row's read state: the server or the device.
 */
public enum ReadOwner {
    SERVER,
    DEVICE;

    /**
     * Built once from values(), so it follows declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
