package com.sysafen.driver.ui.screens.inbox;

import D.b;

/**
 * Who owns a row's read state: the server or the device.
 */
public enum ReadOwner {
    SERVER,
    DEVICE;

    /**
     * Built once from values(), so it follows declaration order.
     */
    private static final f0.a_2 $ENTRIES = b.e(values());

    public static f0.a_2 getEntries() {
        return $ENTRIES;
    }
}
