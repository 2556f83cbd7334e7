/*
 * Names the source strings inbox items arrive with and marks which of them are server-backed.
 */
package com.sysafen.driver.ui.screens.inbox;

import kotlin.collections.SetsKt;

import java.util.Set;

/**
 * Inbox item source wire values.
 */
public final class InboxSources {
    public static final String ANNOUNCEMENT = "announcement";
    public static final String APP_CONTROL = "app_control";
    public static final InboxSources INSTANCE = new InboxSources();
    public static final String PERF = "perf";
    public static final String PORTAL = "portal";
    /**
     * Holds three of the five sources, leaving out announcement and ticket. It repeats the
     * literals, so renaming a constant needs a matching change here.
     */
    private static final Set<String> SERVER_BACKED = SetsKt.setOf(new String[]{"app_control", "perf", "portal"});
    public static final String TICKET = "ticket";
    public static final int $stable = 8;

    private InboxSources() {
    }

    public final Set<String> getSERVER_BACKED() {
        return SERVER_BACKED;
    }
}
