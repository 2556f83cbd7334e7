/*
 * Lists three upload states, UPLOADING, DONE and FAILED, and exposes them as an EnumEntries list
 * built once when the class loads.
 */
package com.sysafen.driver.ui.screens.tickets;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UploadState {
    UPLOADING,
    DONE,
    FAILED;

    private static final EnumEntries ENTRIES;

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    static {
        UploadState[] values = UploadState.values();
        ENTRIES = EnumEntriesKt.enumEntries(values);
    }
}
