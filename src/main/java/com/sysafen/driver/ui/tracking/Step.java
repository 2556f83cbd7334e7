package com.sysafen.driver.ui.tracking;

import D.b;

import f0.a_2;

enum Step {
    /**
     * Declaration order fixes each step's ordinal and its place in values().
     */
    IDLE,
    FOREGROUND,
    NOTIFICATIONS,
    BACKGROUND;

    private static final a_2 $ENTRIES = b.e(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
