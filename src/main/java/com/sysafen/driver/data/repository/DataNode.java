/*
 * Holds the six node-name strings that Screen groups into per-screen sets; the private constructor
 * leaves INSTANCE as the only instance.
 */
package com.sysafen.driver.data.repository;

/**
 * Names of the realtime data nodes the driver app reads.
 */
public final class DataNode {

    public static final DataNode INSTANCE = new DataNode();

    public static final String ACCOUNTS = "accounts";

    public static final String PRESENCE = "presence";

    public static final String ATTENDANCE_HISTORY = "attendance_history";

    public static final String PORTAL_ANNOUNCEMENTS = "portal_announcements";

    public static final String TICKETS = "tickets";

    public static final String DRIVER_DOCS = "driver_docs";

    private DataNode() {
    }
}
