/*
 * Holds the string keys that name app features, and an ordered set of all of them returned by
 * getALL() on the INSTANCE singleton. Each constant's value is spelled the same as its own name.
 */
package com.sysafen.driver.config;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FeatureKeys {
    public static final FeatureKeys INSTANCE = new FeatureKeys();

    private FeatureKeys() {}

    public static final String GPS_TRACKING = "GPS_TRACKING";
    public static final String SHIFT = "SHIFT";
    public static final String ATTENDANCE = "ATTENDANCE";
    public static final String SALARY = "SALARY";
    public static final String DOCUMENTS = "DOCUMENTS";
    public static final String TICKETS = "TICKETS";
    public static final String SOS = "SOS";
    public static final String AI_COACH = "AI_COACH";
    public static final String SMART_ALERTS = "SMART_ALERTS";
    public static final String DEVICE_HEALTH = "DEVICE_HEALTH";
    public static final String ANNOUNCEMENTS = "ANNOUNCEMENTS";
    public static final String INCIDENTS = "INCIDENTS";
    public static final String RANKING = "RANKING";
    public static final String CAR = "CAR";
    public static final String CONTRACT = "CONTRACT";
    public static final String PROFILE_EDIT = "PROFILE_EDIT";
    public static final String BIOMETRIC = "BIOMETRIC";
    public static final String EXPERIMENTAL_FEATURES = "EXPERIMENTAL_FEATURES";
    public static final String PERF_ALERTS = "PERF_ALERTS";

    /**
     * LinkedHashSet keeps the 21 keys in the listed order. SMART_ROUTE and DRIVER_SCORE are
     * declared further down, but as compile-time constant strings their values are inlined, so the
     * qualified references here yield the strings, not null. A new key must also be added to this
     * list for getALL() to include it.
     */
    private static final Set<String> ALL = new LinkedHashSet<>(Arrays.asList(
            GPS_TRACKING, SHIFT, ATTENDANCE, SALARY, DOCUMENTS,
            TICKETS, SOS, AI_COACH, SMART_ALERTS, FeatureKeys.SMART_ROUTE,
            FeatureKeys.DRIVER_SCORE, DEVICE_HEALTH, ANNOUNCEMENTS, INCIDENTS, RANKING,
            CAR, CONTRACT, PROFILE_EDIT, BIOMETRIC, EXPERIMENTAL_FEATURES, PERF_ALERTS));

    public static final String SMART_ROUTE = "SMART_ROUTE";

    public static final String DRIVER_SCORE = "DRIVER_SCORE";

    /**
     * Returns the same set instance on every call, not a copy.
     */
    public final Set<String> getALL() {
        return ALL;
    }
}
