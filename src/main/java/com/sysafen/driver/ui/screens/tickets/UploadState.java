package com.sysafen.driver.ui.screens.tickets;

import f0.EnumEntries;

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
        ENTRIES = D.b.e(values);
    }
}
