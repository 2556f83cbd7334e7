/*
 * Builds a complete fallback ResolvedConfig from hard-coded values: a feature map with every
 * feature on, a default policy, 17 home cards, three quick actions and four bottom-nav entries.
 * Within each list the sort values step by ten. Everything lives in static fields filled during
 * class initialization, and the getters return those same objects. Initialization runs top to
 * bottom, so the order of the field declarations matters.
 */
package com.sysafen.driver.config;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sysafen.driver.perfalerts.PerfAlertsSummary;

public final class SafeDefaults {
    /**
     * Must stay the first static field. The static block and the list initializers below call
     * INSTANCE.on(), INSTANCE.card() and INSTANCE.text(), which would throw NullPointerException
     * if INSTANCE were still unset.
     */
    public static final SafeDefaults INSTANCE = new SafeDefaults();

    private SafeDefaults() {}

    /**
     * Each getter returns the static field itself, so INSTANCE.getFeatures() and
     * SafeDefaults.features are the same map.
     */
    public final Map<String, FeatureState> getFeatures() { return features; }
    public final PolicyConfig getPolicy() { return policy; }
    public final List<HomeCard> getHomeCards() { return homeCards; }
    public final List<QuickAction> getQuickActions() { return quickActions; }
    public final List<NavItem> getBottomNav() { return bottomNav; }
    public final ResolvedConfig getConfig() { return config; }

    private final FeatureState off() {
        return new FeatureState(false, null);
    }

    /**
     * Returns an enabled state with null as the second argument; every entry in the default
     * feature map is built this way.
     */
    private final FeatureState on() {
        return new FeatureState(true, null);
    }

    /**
     * LinkedHashMap keeps iteration in the insertion order of the static block below.
     */
    public static final Map<String, FeatureState> features = new LinkedHashMap<>();

    static {
        // Adds all 21 keys from FeatureKeys, each switched on. A key later added to FeatureKeys
        // gets no entry here unless a line is added for it.
        features.put(FeatureKeys.GPS_TRACKING, INSTANCE.on());
        features.put(FeatureKeys.SHIFT, INSTANCE.on());
        features.put(FeatureKeys.ATTENDANCE, INSTANCE.on());
        features.put(FeatureKeys.SALARY, INSTANCE.on());
        features.put(FeatureKeys.DOCUMENTS, INSTANCE.on());
        features.put(FeatureKeys.TICKETS, INSTANCE.on());
        features.put(FeatureKeys.SOS, INSTANCE.on());
        features.put(FeatureKeys.ANNOUNCEMENTS, INSTANCE.on());
        features.put(FeatureKeys.RANKING, INSTANCE.on());
        features.put(FeatureKeys.CAR, INSTANCE.on());
        features.put(FeatureKeys.CONTRACT, INSTANCE.on());
        features.put(FeatureKeys.PROFILE_EDIT, INSTANCE.on());
        features.put(FeatureKeys.BIOMETRIC, INSTANCE.on());
        features.put(FeatureKeys.DEVICE_HEALTH, INSTANCE.on());
        features.put(FeatureKeys.INCIDENTS, INSTANCE.on());
        features.put(FeatureKeys.SMART_ALERTS, INSTANCE.on());
        features.put(FeatureKeys.DRIVER_SCORE, INSTANCE.on());
        features.put(FeatureKeys.AI_COACH, INSTANCE.on());
        features.put(FeatureKeys.SMART_ROUTE, INSTANCE.on());
        features.put(FeatureKeys.EXPERIMENTAL_FEATURES, INSTANCE.on());
        features.put(FeatureKeys.PERF_ALERTS, INSTANCE.on());
    }

    private static final PolicyConfig policy = new PolicyConfig();

    /**
     * Wraps the two titles in LocalizedText, makes the card's action navigate to navigateKey, and
     * passes true as the last HomeCard argument for every card.
     */
    private final HomeCard card(String id, String type, String titleAr, String titleEn, String feature, int sort, String uiStyle, String navigateKey) {
        return new HomeCard(id, type, text(titleAr, titleEn), feature, sort, uiStyle, new CardAction.Navigate(navigateKey), true);
    }

    /**
     * Each card's id equals its navigate key. The feature key does not always match the card's
     * subject: orders uses ATTENDANCE, knowledge and supervisor use TICKETS, and wallet, bonus,
     * payables and advances share SALARY with the salary card.
     */
    public static final List<HomeCard> homeCards = Arrays.asList(
            INSTANCE.card("shift", "shift", "الوردية", "Shift", FeatureKeys.SHIFT, 10, "primary", "shift"),
            INSTANCE.card("orders", "stat", "طلبات اليوم", "Today's orders", FeatureKeys.ATTENDANCE, 20, "default", "orders"),
            INSTANCE.card("wallet", "stat", "المحفظة", "Wallet", FeatureKeys.SALARY, 30, "default", "wallet"),
            INSTANCE.card("bonus", "stat", "المكافآت", "Bonuses", FeatureKeys.SALARY, 40, "default", "bonus"),
            INSTANCE.card("salary", "stat", "الراتب", "Salary", FeatureKeys.SALARY, 50, "success", "salary"),
            INSTANCE.card("attendance", "status", "الحضور", "Attendance", FeatureKeys.ATTENDANCE, 60, "default", "attendance"),
            INSTANCE.card("documents", "document", "المستندات", "Documents", FeatureKeys.DOCUMENTS, 70, "default", "documents"),
            INSTANCE.card("payables", "stat", "المستحقات عليّ", "What I owe", FeatureKeys.SALARY, 80, "default", "payables"),
            INSTANCE.card("advances", "action", "السلف", "Advances", FeatureKeys.SALARY, 90, "default", "advances"),
            INSTANCE.card("tickets", "action", "الطلبات والشكاوى", "Tickets", FeatureKeys.TICKETS, 100, "default", "tickets"),
            INSTANCE.card("announcements", "announcement", "الإعلانات", "Announcements", FeatureKeys.ANNOUNCEMENTS, 110, "default", "announcements"),
            INSTANCE.card("car", "status", "السيارة", "Vehicle", FeatureKeys.CAR, 120, "default", "car"),
            INSTANCE.card("ranking", "stat", "الترتيب", "Ranking", FeatureKeys.RANKING, 130, "default", "ranking"),
            INSTANCE.card("knowledge", "action", "مركز المعرفة", "Knowledge", FeatureKeys.TICKETS, 140, "default", "knowledge"),
            INSTANCE.card("supervisor", "action", "مشرفي", "My supervisor", FeatureKeys.TICKETS, 150, "default", "supervisor"),
            INSTANCE.card("inbox", "alert", "صندوق الوارد", "Inbox", FeatureKeys.SMART_ALERTS, 160, "default", "inbox"),
            INSTANCE.card("location", "status", "حالة التتبع", "Tracking", FeatureKeys.GPS_TRACKING, 170, "default", "location")
    );

    private final LocalizedText text(String ar, String en) {
        return new LocalizedText(ar, en);
    }

    /**
     * The incident action has a null feature key, unlike sos and ticket. The ticket action
     * navigates to tickets, the same route as the tickets home card.
     */
    public static final List<QuickAction> quickActions = Arrays.asList(
            new QuickAction("sos", INSTANCE.text("استغاثة", "SOS"), "sos", FeatureKeys.SOS, 10, new CardAction.Navigate("sos")),
            new QuickAction("ticket", INSTANCE.text("تذكرة جديدة", "New ticket"), "ticket", FeatureKeys.TICKETS, 20, new CardAction.Navigate("tickets")),
            new QuickAction("incident", INSTANCE.text("الإبلاغ عن مشكلة", "Report an issue"), "alert", null, 30, new CardAction.Navigate("incident"))
    );

    /**
     * Home and account have a null feature key, while attendance and salary are tied to ATTENDANCE
     * and SALARY; the sort values run from 10 to 40.
     */
    public static final List<NavItem> bottomNav = Arrays.asList(
            new NavItem("nav_home", "home", INSTANCE.text("الرئيسية", "Home"), "home", null, 10),
            new NavItem("nav_attendance", "attendance", INSTANCE.text("الحضور", "Attendance"), "attendance", FeatureKeys.ATTENDANCE, 20),
            new NavItem("nav_salary", "salary", INSTANCE.text("الراتب", "Salary"), "payments", FeatureKeys.SALARY, 30),
            new NavItem("nav_account", "account", INSTANCE.text("حسابي", "Account"), "account", null, 40)
    );

    /**
     * Declared last because its constructor reads features, homeCards, quickActions, bottomNav and
     * policy; if it were placed above any of them, it would receive null for that field. Its two
     * list slots and one map slot get empty Kotlin collections, and both boolean slots are false.
     */
    public static final ResolvedConfig config = new ResolvedConfig(
            "",
            0,
            features,
            homeCards,
            quickActions,
            bottomNav,
            CollectionsKt.emptyList(),
            CollectionsKt.emptyList(),
            MapsKt.emptyMap(),
            policy,
            null,
            null,
            new PerfAlertsSummary(),
            new NotificationsSummary(),
            false,
            null,
            false
    );
}
