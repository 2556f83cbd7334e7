/*
 * Turns a server inbox payload into the list of InboxEntry values for the inbox. entries walks the
 * payload's items, converts each through map and drops those map rejects. It then sorts the
 * survivors newest first with the descending comparator, but only when every entry carries a
 * positive timestamp. map trims every string, substitutes empty strings for absent ones, and
 * leaves the read flag as given.
 */
package com.sysafen.driver.ui.screens.inbox;

import kotlin.collections.CollectionsKt;

import com.sysafen.driver.data.remote.InboxDto;
import com.sysafen.driver.data.remote.InboxItemDto;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

public final class InboxMapper {
    public static final int $stable = 0;
    public static final InboxMapper INSTANCE = new InboxMapper();

    private InboxMapper() {
    }

    /**
     * Maps the payload's items to entries and drops those that map rejects. A null payload or a
     * null item list falls back to an empty list.
     */
    public static List<InboxEntry> entries(InboxDto payload) {
        Iterable items = payload != null ? payload.getItems() : null;
        if (items == null) {
            items = CollectionsKt.emptyList();
        }
        ArrayList<InboxEntry> mapped = new ArrayList<>();
        for (InboxItemDto it : (Iterable<InboxItemDto>) items) {
            InboxEntry mapWithDto = map(it);
            if (mapWithDto != null) {
                mapped.add(mapWithDto);
            }
        }
        if (mapped.isEmpty()) {
            return mapped;
        }
        // If any entry lacks a timestamp, the original order is kept.
        for (InboxEntry entry : mapped) {
            // A missing timestamp becomes 0 in map, so one item without at is enough to skip
            // sorting: at values 5, 9, 0 stay as 5, 9, 0.
            if (entry.getAt() <= 0L) {
                return mapped;
            }
        }
        // With at values 5, 9, 7 this returns a new list ordered 9, 7, 5. sortedWith is stable, so
        // entries with equal timestamps keep their payload order.
        return CollectionsKt.sortedWith(mapped, new InboxMapper$entries$$inlined$sortedByDescending$1<>());
    }

    /**
     * Returns null when dto is null, or when id or source is empty after trimming. Every other string
     * field defaults to "", so an entry holds no null strings; only read may stay null.
     */
    public static InboxEntry map(InboxItemDto dto) {
        String it;
        // Trimming happens before the emptiness check, so an id made only of spaces counts as
        // empty and rejects the item.
        String id = (dto == null || (it = dto.getId()) == null) ? null : StringsKt.trim((CharSequence) it).toString();
        if (id == null) {
            id = "";
        }
        String sourceWire = (dto == null || (it = dto.getSource()) == null) ? null : StringsKt.trim((CharSequence) it).toString();
        if (sourceWire == null) {
            sourceWire = "";
        }
        // Both id and source must be non-empty; everything below is read only for accepted items.
        if (!(id.length() == 0) && !(sourceWire.length() == 0)) {
            String typeWire = (dto == null || (it = dto.getType()) == null) ? null : StringsKt.trim((CharSequence) it).toString();
            if (typeWire == null) {
                typeWire = "";
            }
            String titleAr = (dto == null || (it = dto.getTitle()) == null) ? null : StringsKt.trim((CharSequence) it).toString();
            if (titleAr == null) {
                titleAr = "";
            }
            String titleEn = (dto == null || (it = dto.getTitleEn()) == null) ? null : StringsKt.trim((CharSequence) it).toString();
            if (titleEn == null) {
                titleEn = "";
            }
            String bodyAr = (dto == null || (it = dto.getBody()) == null) ? null : StringsKt.trim((CharSequence) it).toString();
            if (bodyAr == null) {
                bodyAr = "";
            }
            String bodyEn = (dto == null || (it = dto.getBodyEn()) == null) ? null : StringsKt.trim((CharSequence) it).toString();
            if (bodyEn == null) {
                bodyEn = "";
            }
            // Severity is passed raw, possibly null, to InboxSeverity.normalize, which decides the
            // stored value.
            String severity = InboxSeverity.INSTANCE.normalize(dto != null ? dto.getSeverity() : null);
            Long at;
            // An absent at becomes 0, which later turns off sorting for the whole list in entries.
            long ts = (dto == null || (at = dto.getAt()) == null) ? 0L : at;
            // Read stays a nullable Boolean, so null means the server sent no read flag.
            Boolean serverRead = dto != null ? dto.getRead() : null;
            String route = (dto == null || (it = dto.getRoute()) == null) ? null : StringsKt.trim((CharSequence) it).toString();
            if (route == null) {
                route = "";
            }
            String routeArg = (dto == null || (it = dto.getRouteArg()) == null) ? null : StringsKt.trim((CharSequence) it).toString();
            if (routeArg == null) {
                routeArg = "";
            }
            String status = (dto == null || (it = dto.getStatus()) == null) ? null : StringsKt.trim((CharSequence) it).toString();
            if (status == null) {
                status = "";
            }
            return new InboxEntry(id, sourceWire, typeWire, titleAr, titleEn, bodyAr, bodyEn, severity, ts, serverRead, route, routeArg, status);
        }
        return null;
    }
}
