package com.sysafen.driver.ui.screens.login;

import kotlin.enums.EnumEntries;

/**
 * The two sign-in paths.
 */
public enum LoginMode {
    /**
     * getEntries returns DRIVER then EMPLOYEE, in declaration order.
     */
    DRIVER,
    EMPLOYEE;

    private static final EnumEntries $ENTRIES = D.b.e(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
