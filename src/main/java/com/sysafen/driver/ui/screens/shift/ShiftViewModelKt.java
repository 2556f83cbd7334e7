/*
 * Offers two helpers over nullable Long end values. One scans an attendance record's day map for
 * the first day whose end is set, in the order a custom comparator gives. The other merges two
 * optional values by keeping the larger. Both return null rather than throwing when nothing is
 * available.
 */
package com.sysafen.driver.ui.screens.shift;

import V0.m;

import Z.t_2;

import com.sysafen.driver.data.remote.AttendanceData;
import com.sysafen.driver.data.remote.AttendanceDay;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ShiftViewModelKt {
    /** The first non-null shift end in [data]'s history, walking the entries by descending key. */
    static final Long lastKnownShiftEnd(AttendanceData data) {
        Map<String, AttendanceDay> history = data.getHistory();
        // A missing history map yields null straight away.
        if (history != null) {
            Set<Map.Entry<String, AttendanceDay>> entries = history.entrySet();
            if (entries != null) {
                Iterator it = t_2.v0(entries, new Comparator<Map.Entry<? extends String, ? extends AttendanceDay>>() {
                    @Override // java.util.Comparator
                    public int compare(Map.Entry<? extends String, ? extends AttendanceDay> first, Map.Entry<? extends String, ? extends AttendanceDay> second) {
                        // The keys go in swapped order, second before first.
                        return m.i((String) second.getKey(), (String) first.getKey());
                    }
                }).iterator();
                while (it.hasNext()) {
                    Long end = ((AttendanceDay) ((Map.Entry) it.next()).getValue()).getEnd();
                    // Days without an end are skipped, and the first day that has one is returned
                    // at once, so later entries are never examined.
                    if (end != null) {
                        return end;
                    }
                }
            }
            // Reached when the entry set is null or when no day in it has an end.
            return null;
        }
        return null;
    }

    /**
     * Returns the larger value when both are present, else whichever is non-null, or null when
     * both are null. For example, 5 and null gives 5, and 5 and 9 gives 9.
     */
    static final Long newerOf(Long first, Long second) {
        if (first != null && second != null) {
            return Long.valueOf(Math.max(first.longValue(), second.longValue()));
        }
        return first == null ? second : first;
    }
}
