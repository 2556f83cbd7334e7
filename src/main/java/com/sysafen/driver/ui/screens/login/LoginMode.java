/*
 * Two constants, DRIVER and EMPLOYEE, which getEntries exposes in that order through an
 * EnumEntries list built once from values().
 */
package com.sysafen.driver.ui.screens.login;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The two sign-in paths.
 */
public enum LoginMode {
    DRIVER,
    EMPLOYEE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
