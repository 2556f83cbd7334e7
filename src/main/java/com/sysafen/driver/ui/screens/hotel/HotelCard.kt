/*
 * Builds the launcher cards for the portal home screen, either from a fixed, permission-filtered
 * list or from remote entries that are checked one at a time. defaultsFor keeps a fixed order and
 * drops each card whose permission is missing, while the profile card has no check and always
 * appears. fromRemote validates and normalises a DTO into the same type. title then resolves which
 * language to show, so a card with only one non-blank title still renders text.
 */
package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.data.remote.PortalHomeCardDto
import com.sysafen.driver.ui.nav.PortalRoutes

/**
 * One launcher entry. [titleAr]/[titleEn] let the SAME card render in either language.
 */
data class HotelCard(
    val key: String,
    val route: String,
    val titleAr: String,
    val titleEn: String,
    val icon: String,
    val style: String = "default",
) {
    /**
     * Returns the preferred language's title and falls back to the other when it is blank. For
     * example, titleEn "" with preferArabic false yields titleAr. If both titles are blank the
     * result is blank.
     */
    fun title(preferArabic: Boolean): String =
        (if (preferArabic) titleAr else titleEn).ifBlank { if (preferArabic) titleEn else titleAr }

    companion object {
        /**
         * Private shorthand used only by defaultsFor, so that each entry fits on one line.
         */
        private fun card(
            key: String,
            route: String,
            titleAr: String,
            titleEn: String,
            icon: String,
            style: String = "default",
        ) = HotelCard(key, route, titleAr, titleEn, icon, style)

        /**
         * The launcher for [permissions], in canonical order, dropping each entry the caller cannot use.
         * Order places the profile card last.
         */
        fun defaultsFor(permissions: Set<String>): List<HotelCard> = listOfNotNull(
            card("checkin", "portal_checkin", "تسجيل الحضور", "Check In", "attendance", "primary")
                .takeIf { "attendance.checkin" in permissions },
            card("today", "portal_attendance", "حضور اليوم", "Today", "timer")
                .takeIf { "attendance.history" in permissions },
            card("schedule", "portal_schedule", "جدولي", "My Schedule", "calendar")
                .takeIf { "schedule.view" in permissions },
            card("history", "portal_history", "سجل الحضور", "History", "document")
                .takeIf { "attendance.history" in permissions },
            card("leave", "portal_leave", "الإجازات", "Leave", "campaign")
                .takeIf { "leave.create" in permissions },
            card("overtime", "portal_overtime", "العمل الإضافي", "Overtime", "timer")
                .takeIf { "overtime.create" in permissions },
            card("requests", "portal_requests", "طلبات الموارد", "HR Requests", "support")
                .takeIf { "requests.create" in permissions },
            card("documents", "portal_documents", "المستندات", "Documents", "documents")
                .takeIf { "documents.view" in permissions },
            card("announcements", "portal_announcements", "الإعلانات", "Announcements", "announcements")
                .takeIf { "announcements.view" in permissions },
            card("profile", "portal_profile", "حسابي", "Account", "account"),
        )

        /** Builds a card from one remote entry, or null when it is not launchable here. */
        fun fromRemote(dto: PortalHomeCardDto?, permissions: Set<String>): HotelCard? {
            if (dto == null) return null
            // Trimming and then orEmpty make both null and whitespace-only routes become "", which
            // the next check rejects.
            val route = dto.route?.trim().orEmpty()
            if (route.isEmpty()) return null
            // A remote card is kept only when its route appears in PortalRoutes.DECLARED.
            if (route !in PortalRoutes.DECLARED) return null
            val permission = dto.permission?.trim().orEmpty()
            // A blank permission means the card needs none. Otherwise the trimmed value must be in
            // the caller's set.
            if (permission.isNotEmpty() && permission !in permissions) return null
            val arabic = dto.title?.trim().orEmpty()
            val english = dto.titleEn?.trim().orEmpty()
            // At least one title is required, and each missing title is copied from the other
            // below.
            if (arabic.isEmpty() && english.isEmpty()) return null
            // A blank key or icon falls back to the route, and a blank style falls back to
            // "default". For example, route "portal_leave" with no key yields key "portal_leave".
            return HotelCard(
                key = dto.key?.trim().orEmpty().ifEmpty { route },
                route = route,
                titleAr = if (arabic.isEmpty()) english else arabic,
                titleEn = if (english.isEmpty()) arabic else english,
                icon = dto.icon?.trim().orEmpty().ifEmpty { route },
                style = dto.style?.trim().orEmpty().ifEmpty { "default" },
            )
        }
    }
}
