/*
 * Turns a possibly null server config DTO into a fully populated ResolvedConfig. resolve hands
 * each section to its own mapper; each mapper trims strings, drops entries with a blank id,
 * replaces values outside the allowlists with fixed defaults, and clamps numbers. Every card,
 * quick action, banner, alert and notification link goes through action, which relies on
 * ALLOWED_ROUTES and isHttps. The object keeps no mutable state, and the current time comes in as
 * a parameter, so the time-window filtering depends only on the arguments.
 */
package com.sysafen.driver.config

import com.sysafen.driver.data.remote.ActionDto
import com.sysafen.driver.data.remote.AlertDto
import com.sysafen.driver.data.remote.AppConfigDto
import com.sysafen.driver.data.remote.BannerDto
import com.sysafen.driver.data.remote.FeatureStateDto
import com.sysafen.driver.data.remote.HomeCardDto
import com.sysafen.driver.data.remote.LocalizedTextDto
import com.sysafen.driver.data.remote.NavItemDto
import com.sysafen.driver.data.remote.NotificationsSummaryDto
import com.sysafen.driver.data.remote.PolicyDto
import com.sysafen.driver.data.remote.QuickActionDto
import com.sysafen.driver.data.remote.ScoreSummaryDto
import com.sysafen.driver.data.remote.UpdatePolicyDto
import com.sysafen.driver.perfalerts.PerfAlertMapper
import java.util.regex.Pattern

/**
 * Pure, Android-free validation + resolution.
 *
 * Contract: untrusted JSON -> a fully-resolved [ResolvedConfig].
 *  - every value is clamped into a safe range
 *  - unknown routes / card types / styles / bands / trends are dropped or
 *    replaced with a safe default
 *  - the resolved view is DERIVED here, never taken from the server
 *
 * Deep-link policy: actions may only `navigate` to an allowlisted
 * route or open an `https://` URL (no custom schemes).
 * Anything else degrades to [CardAction.None].
 */
object ConfigMapper {

    // Routes a card, nav item or action may navigate to; anything else is dropped.
    val ALLOWED_ROUTES: Set<String> = setOf(
        "home", "dashboard", "shift", "attendance", "salary", "documents",
        "tickets", "announcements", "profile", "account", "car", "ranking",
        "coach", "location", "settings", "sos", "alerts", "incident",
        "score", "contract", "update", "orders", "bonus", "wallet",
        "advances", "payables", "inbox", "knowledge", "insurance",
        "suggestions", "supervisor",
    )

    /**
     * A card whose type is missing or not in this set becomes "custom".
     */
    val ALLOWED_CARD_TYPES = setOf("stat", "action", "status", "alert", "announcement", "score", "shift", "document", "custom")
    /**
     * A style outside this set falls back to "default".
     */
    val ALLOWED_STYLES = setOf("default", "primary", "warning", "danger", "success")
    /**
     * Banners, alerts and notifications all validate against this set, and all fall back to
     * "info".
     */
    val ALLOWED_SEVERITIES = setOf("info", "warning", "critical")
    /**
     * Used only to check a band sent by the server; bandOf returns only these four values.
     */
    private val BANDS = setOf("excellent", "good", "fair", "poor")
    /**
     * A trend outside this set becomes "flat".
     */
    private val TRENDS = setOf("up", "down", "flat")

    /**
     * now is used only for the banner time windows and alert expiry. fromCache and lastSyncedAt
     * are copied into the result unchanged.
     */
    fun resolve(
        dto: AppConfigDto?,
        now: Long = System.currentTimeMillis(),
        fromCache: Boolean = false,
        lastSyncedAt: Long? = null,
    ): ResolvedConfig {
        // A null DTO yields the stock SafeDefaults config, with only the two cache fields
        // replaced.
        if (dto == null) return SafeDefaults.config.copy(fromCache = fromCache, lastSyncedAt = lastSyncedAt)

        // A features map that comes back empty, whether null, empty or all keys blank, is replaced
        // by SafeDefaults.features when the result is built below.
        val features = features(dto.features)
        val ui = dto.ui
        // Fall back per-section so a partial/empty response still renders.
        val homeCards = homeCards(ui?.home?.cards).ifEmpty { SafeDefaults.homeCards }
        // ifEmpty also fires when every entry was filtered out, for example when all ids are
        // blank, not just when the list is absent.
        val quickActions = quickActions(ui?.home?.quickActions).ifEmpty { SafeDefaults.quickActions }
        val bottomNav = navItems(ui?.bottomNav).ifEmpty { SafeDefaults.bottomNav }
        // etag becomes "" and configVersion becomes 0 when missing. For banners, a non-null
        // top-level list is used even if it is empty, and ui.banners is read only when the
        // top-level list is null.
        return ResolvedConfig(
            etag = dto.etag.orEmpty(),
            configVersion = dto.configVersion ?: 0,
            features = features.ifEmpty { SafeDefaults.features },
            homeCards = homeCards,
            quickActions = quickActions,
            bottomNav = bottomNav,
            // Top-level banners first, then ui.banners.
            banners = banners(dto.banners ?: ui?.banners, now),
            alerts = alerts(dto.alerts, now),
            labels = labels(ui?.labels),
            policy = policy(dto.policy),
            score = score(dto.score),
            update = update(dto.update),
            perfAlerts = PerfAlertMapper.summary(dto.perfAlerts),
            notifications = notifications(dto.notifications, now),
            fromCache = fromCache,
            lastSyncedAt = lastSyncedAt,
        )
    }

    // ---- features -----------------------------------------------------------

    fun features(raw: Map<String, FeatureStateDto?>?): Map<String, FeatureState> {
        // A null map gives an empty map, which resolve then swaps for the default features.
        if (raw == null) return emptyMap()
        // Entries with blank names are dropped. A null state means disabled, and a blank variant
        // becomes null.
        return raw.mapNotNull { (name, dto) ->
            val key = name.ifBlank { return@mapNotNull null }
            key to FeatureState(enabled = dto?.enabled == true, variant = dto?.variant?.takeIf { it.isNotBlank() })
        }.toMap()
    }

    // ---- home cards ---------------------------------------------------------

    fun homeCards(raw: List<HomeCardDto?>?): List<HomeCard> =
        (raw.orEmpty()).mapNotNull { dto ->
            val id = dto?.id?.trim().orEmpty().ifEmpty { return@mapNotNull null }
            // visible is true unless the server sends false explicitly, and a missing order counts
            // as 0. Sorting by order and then id gives a stable layout: cards x(order 2), c(1),
            // a(1) come out as a, c, x.
            HomeCard(
                id = id,
                type = dto?.type?.takeIf { it in ALLOWED_CARD_TYPES } ?: "custom",
                title = text(dto?.titleAr, dto?.titleEn),
                feature = dto?.feature?.takeIf { it.isNotBlank() },
                order = dto?.order ?: 0,
                style = dto?.style?.takeIf { it in ALLOWED_STYLES } ?: "default",
                action = action(dto?.action),
                visible = dto?.visible != false,
            )
        }.sortedWith(compareBy(HomeCard::order, HomeCard::id))

    /**
     * Quick actions use the same id filter and order/id sort as cards. A missing icon becomes "",
     * and an unsafe action becomes CardAction.None without dropping the item.
     */
    fun quickActions(raw: List<QuickActionDto?>?): List<QuickAction> =
        raw.orEmpty().mapNotNull { dto ->
            val id = dto?.id?.trim().orEmpty().ifEmpty { return@mapNotNull null }
            QuickAction(
                id = id,
                title = text(dto?.titleAr, dto?.titleEn),
                icon = dto?.icon?.trim().orEmpty(),
                feature = dto?.feature?.takeIf { it.isNotBlank() },
                order = dto?.order ?: 0,
                action = action(dto?.action),
            )
        }.sortedWith(compareBy(QuickAction::order, QuickAction::id))

    /**
     * A nav item needs both a non-blank id and a route; otherwise it is skipped.
     */
    fun navItems(raw: List<NavItemDto?>?): List<NavItem> =
        raw.orEmpty().mapNotNull { dto ->
            val id = dto?.id?.trim().orEmpty().ifEmpty { return@mapNotNull null }
            val route = dto?.route?.trim().orEmpty().ifEmpty { return@mapNotNull null }
            if (route !in ALLOWED_ROUTES) return@mapNotNull null // no dead/unknown nav items
            NavItem(
                id = id,
                route = route,
                title = text(dto?.titleAr, dto?.titleEn),
                icon = dto?.icon?.trim().orEmpty(),
                feature = dto?.feature?.takeIf { it.isNotBlank() },
                order = dto?.order ?: 0,
            )
        }.sortedWith(compareBy(NavItem::order, NavItem::id))

    // ---- banners / alerts ---------------------------------------------------

    fun banners(raw: List<BannerDto?>?, now: Long): List<Banner> =
        raw.orEmpty().mapNotNull { dto ->
            val id = dto?.id?.trim().orEmpty().ifEmpty { return@mapNotNull null }
            // A startsAt or endsAt that is null, zero or negative means no bound on that side.
            // Both ends are inclusive: with start 1000 and end 2000, now values 1000 and 2000 are
            // shown, while 999 and 2001 are dropped.
            val start = dto?.startsAt
            val end = dto?.endsAt
            if (start != null && start > 0 && now < start) return@mapNotNull null
            if (end != null && end > 0 && now > end) return@mapNotNull null
            // Banners keep the server's order, since no sort is applied, and they are dismissible
            // unless the server sends false.
            Banner(
                id = id,
                severity = dto?.severity?.takeIf { it in ALLOWED_SEVERITIES } ?: "info",
                title = text(dto?.titleAr, dto?.titleEn),
                body = text(dto?.bodyAr, dto?.bodyEn),
                action = action(dto?.action),
                dismissible = dto?.dismissible != false,
            )
        }

    /**
     * Alerts are sorted newest first by createdAt. An alert without createdAt gets 0 and so sinks
     * to the end.
     */
    fun alerts(raw: List<AlertDto?>?, now: Long): List<Alert> =
        raw.orEmpty().mapNotNull { dto ->
            val id = dto?.id?.trim().orEmpty().ifEmpty { return@mapNotNull null }
            // Expiry follows the same rule as banner end times: non-positive means never, and an
            // alert with now equal to expiresAt is still kept.
            val exp = dto?.expiresAt
            if (exp != null && exp > 0 && now > exp) return@mapNotNull null // drop expired
            // read is true only for a positive readAt. A null or zero readAt leaves the alert
            // unread.
            Alert(
                id = id,
                code = dto?.code?.trim().orEmpty(),
                severity = dto?.severity?.takeIf { it in ALLOWED_SEVERITIES } ?: "info",
                title = text(dto?.titleAr, dto?.titleEn),
                body = text(dto?.bodyAr, dto?.bodyEn),
                action = action(dto?.action),
                createdAt = dto?.createdAt ?: 0L,
                expiresAt = exp,
                read = (dto?.readAt ?: 0L) > 0L,
            )
        }.sortedByDescending(Alert::createdAt)

    // ---- small helpers --------------------------------------------------------

    fun text(ar: String?, en: String?): LocalizedText =
        LocalizedText(ar = ar?.trim().orEmpty(), en = en?.trim().orEmpty())

    /**
     * Keys that are blank are dropped, as are entries whose resolved text reports isBlank, so
     * callers see only usable labels.
     */
    fun labels(raw: Map<String, LocalizedTextDto?>?): Map<String, LocalizedText> {
        if (raw == null) return emptyMap()
        return raw.mapNotNull { (key, dto) ->
            val k = key.ifBlank { return@mapNotNull null }
            val resolved = text(dto?.ar, dto?.en)
            if (resolved.isBlank()) null else k to resolved
        }.toMap()
    }

    /**
     * The thresholds are inclusive lower bounds: 85 gives excellent, 84 gives good, 70 gives good,
     * 69 gives fair, 50 gives fair and 49 gives poor. score calls this with the unclamped value,
     * so 150 gives excellent and -5 gives poor, the same as their clamped forms.
     */
    private fun bandOf(score: Int): String = when {
        score >= 85 -> "excellent"
        score >= 70 -> "good"
        score >= 50 -> "fair"
        else -> "poor"
    }

    /**
     * A null policy gives PolicyConfig's own defaults, and those defaults are also the fallback
     * for each missing field.
     */
    fun policy(raw: PolicyDto?): PolicyConfig {
        val d = PolicyConfig()
        if (raw == null) return d
        // Clamp so a malformed value cannot drive a 1-second background
        // tracking loop or an unbounded offline queue.
        val min = clamp(raw.locationMinIntervalSec, d.locationMinIntervalSec, 5, 3600)
        // The lower bound for max is the already-clamped min, so a clamped max is never below min;
        // with min 10 and a raw max of 5, max becomes 10. A missing max takes the default without
        // clamping, which is why the result still compares max with min.
        val max = clamp(raw.locationMaxIntervalSec, d.locationMaxIntervalSec, min, 7200)
        return PolicyConfig(
            maintenanceMode = raw.maintenanceMode == true,
            maintenanceMessage = text(raw.maintenanceMessageAr, raw.maintenanceMessageEn),
            heartbeatIntervalSec = clamp(raw.heartbeatIntervalSec, d.heartbeatIntervalSec, 30, 3600),
            locationMinIntervalSec = min,
            locationMaxIntervalSec = if (max < min) min else max,
            configRefreshSec = clamp(raw.configRefreshSec, d.configRefreshSec, 60, 86400),
            offlineQueueMax = clamp(raw.offlineQueueMax, d.offlineQueueMax, 100, 50000),
            uploadMaxBytes = clampLong(raw.uploadMaxBytes, d.uploadMaxBytes, 64L * 1024, 64L * 1024 * 1024),
        )
    }

    /**
     * Score summary with the score clamped to 0..100 and band/trend
     * validated against their allowlists, or null when no score is present.
     */
    fun score(raw: ScoreSummaryDto?): ScoreSummary? {
        // A null DTO or a null score both give null, so no score summary is shown.
        val total = raw?.score ?: return null
        return ScoreSummary(
            score = total.coerceIn(0, 100), // hostile/garbled value can't paint out of range
            band = raw.band?.takeIf { it in BANDS } ?: bandOf(total),
            trend = raw.trend?.takeIf { it in TRENDS } ?: "flat",
        )
    }

    /**
     * A null update policy gives null rather than a default policy.
     */
    fun update(raw: UpdatePolicyDto?): UpdatePolicy? {
        raw ?: return null
        // Re-check every URL's scheme locally.
        return UpdatePolicy(
            updateRequired = raw.updateRequired == true,
            updateAvailable = raw.updateAvailable == true,
            latestVersionCode = raw.latestVersionCode ?: 0,
            minSupportedVersionCode = raw.minSupportedVersionCode ?: 0,
            playStoreUrl = raw.playStoreUrl?.takeIf { isHttps(it) }.orEmpty(),
            // A sideload link and its hash are meaningful together or not at all.
            downloadUrl = raw.downloadUrl?.takeIf { isHttps(it) && isSha256(raw.sha256) },
            sha256 = raw.sha256?.takeIf { isSha256(it) && isHttps(raw.downloadUrl) },
            sizeBytes = raw.sizeBytes ?: 0L,
            versionName = raw.versionName?.takeIf { it.isNotBlank() },
            message = raw.message.orEmpty(),
            releaseNotes = raw.releaseNotes?.trim().orEmpty(),
        )
    }

    fun isHttps(url: String?): Boolean {
        val u = url?.trim() ?: return false
        return u.length > 8 && u.regionMatches(0, "https://", 0, 8, ignoreCase = true)
    }

    /**
     * The value must be exactly 64 hex characters in either case, with nothing before or after; a
     * 63- or 65-character string fails.
     */
    private fun isSha256(hex: String?): Boolean =
        hex != null && Pattern.compile("^[a-fA-F0-9]{64}$").matcher(hex).matches()

    /** In-app notification feed; the unread count is floored at 0. */
    fun notifications(raw: NotificationsSummaryDto?, now: Long): NotificationsSummary {
        // A null summary gives an empty NotificationsSummary.
        if (raw == null) return NotificationsSummary()
        // Notification items keep the server's order; unlike alerts they are not sorted, and
        // unlike banners they are not time-filtered.
        val items = raw.latest.orEmpty().mapNotNull { dto ->
            val id = dto?.id?.trim().orEmpty().ifEmpty { return@mapNotNull null }
            NotificationItem(
                id = id,
                type = dto?.type?.trim().orEmpty(),
                title = dto?.title?.trim().orEmpty(),
                body = dto?.body?.trim().orEmpty(),
                severity = dto?.severity?.takeIf { it in ALLOWED_SEVERITIES } ?: "info",
                at = dto?.at ?: 0L,
                read = (dto?.readAt ?: 0L) > 0L,
                action = action(dto?.action),
            )
        }
        // unread is taken as sent, with a negative value raised to 0. It is not recalculated from
        // the read flags of the items.
        return NotificationsSummary(unread = (raw.unread ?: 0).coerceAtLeast(0), latest = items)
    }

    /**
     * A null or non-positive input returns the default unchanged, and only a positive input is
     * coerced into min..max. For example, clamp(1, 60, 5, 3600) gives 5, clamp(0, 60, 5, 3600)
     * gives 60, and clamp(99999, 60, 5, 3600) gives 3600.
     */
    private fun clamp(v: Int?, default: Int, min: Int, max: Int): Int =
        (v ?: default).takeIf { (v ?: 0) > 0 }?.coerceIn(min, max) ?: default

    /**
     * This is the Long form of clamp. For uploadMaxBytes the range is 65536 to 67108864 bytes, so
     * a raw 1000 becomes 65536.
     */
    private fun clampLong(v: Long?, default: Long, min: Long, max: Long): Long =
        (v ?: default).takeIf { (v ?: 0) > 0 }?.coerceIn(min, max) ?: default

    /**
     * Resolve a card/banner/nav action to a safe app action, or [CardAction.None]
     * if it is missing/unsafe. An unknown kind, a non-allowlisted route, or a
     * non-https URL all collapse to None.
     */
    fun action(raw: ActionDto?): CardAction {
        // A missing action object resolves to None.
        raw ?: return CardAction.None
        // The kind is trimmed and lowercased, so " Navigate " and "URL" both match. Any other
        // kind, including null, gives None.
        return when (raw.kind?.trim()?.lowercase()) {
            "navigate" -> {
                // The route is trimmed before the allowlist check, so " home " is accepted as
                // "home".
                val route = raw.route?.trim().orEmpty()
                if (route in ALLOWED_ROUTES) CardAction.Navigate(route) else CardAction.None
            }
            "url" -> {
                // The trimmed URL is both the one checked and the one stored in OpenUrl, so
                // surrounding whitespace is never passed on.
                val url = raw.url?.trim().orEmpty()
                // https only — reject http://, custom schemes, intents, javascript:, etc.
                if (isHttps(url)) CardAction.OpenUrl(url) else CardAction.None
            }
            else -> CardAction.None
        }
    }
}
