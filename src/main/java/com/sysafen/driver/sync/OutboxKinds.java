/*
 * Groups twelve string constants in a class whose private constructor leaves INSTANCE as its only
 * object.
 */
package com.sysafen.driver.sync;

/**
 * Kind strings for outbox entries.
 */
public final class OutboxKinds {
    private OutboxKinds() {}

    public static final int $stable = 0;

    /**
     * Java inlines these compile-time constants into each class that reads them, so a changed
     * value takes effect only where those classes are recompiled.
     */
    public static final String COMMAND_ACK = "command_ack";
    public static final String PERF_ALERT_DELIVERED = "perf_alert_delivered";
    public static final String PERF_ALERT_ACK = "perf_alert_ack";
    public static final String PERF_ALERT_READ = "perf_alert_read";
    public static final String PORTAL_CHECK_IN = "portal_check_in";
    public static final String PORTAL_CHECK_OUT = "portal_check_out";
    public static final String TICKET_CREATE = "ticket_create";
    public static final String TICKET_REPLY = "ticket_reply";

    public static final String INBOX_READ = "inbox_read";

    /**
     * ALERT_READ and PERF_ALERT_READ are distinct strings, so code matching one will not match the
     * other.
     */
    public static final String ALERT_READ = "alert_read";

    public static final String DEVICE_HEALTH = "device_health";

    public static final String INCIDENT = "incident";

    public static final OutboxKinds INSTANCE = new OutboxKinds();
}
