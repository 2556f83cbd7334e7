/*
 * Lists five sound choices for a notification channel, from silence to an alarm tone, and
 * getEntries exposes them through an EnumEntries list built once from values().
 */
package com.sysafen.driver.ui.control;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Choix son d'un canal de notification.
 */

public enum ChannelSound {
    SILENT,
    SYSTEM_DEFAULT,
    NOTIFICATION_TONE,
    RINGTONE_TONE,
    ALARM_TONE;

    private static final EnumEntries<ChannelSound> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ChannelSound> getEntries() {
        return $ENTRIES;
    }
}
