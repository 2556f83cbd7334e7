package com.sysafen.driver.ui.screens.hotel;

import D.b;

import f0.a_2;

public enum PunchPhase {
    IDLE, SUBMITTING, QUEUED, CONFIRMED, REFUSED;

    /**
     * Built once from values(), so getEntries() returns the same instance on every call.
     */
    private static final a_2 $ENTRIES = b.e(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
