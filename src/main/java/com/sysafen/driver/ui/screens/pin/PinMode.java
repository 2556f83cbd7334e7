package com.sysafen.driver.ui.screens.pin;

import enumsupport.EnumEntriesFactory;
import enums.EnumEntries;

public enum PinMode {
    SETUP,
    UNLOCK,
    ;

    /**
     * Built once from values(), so entries keep the order SETUP, UNLOCK.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesFactory.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
