/*
 * Fixed list of incident categories, each pairing a lowercase string key with a string resource id
 * for its label. getEntries returns the constants in declaration order as a Kotlin EnumEntries
 * list that is built once from values().
 */
package com.sysafen.driver.ui.screens.incident;

import kotlin.enums.EnumEntriesKt;

import com.sysafen.driver.R;

import kotlin.enums.EnumEntries;

public enum IncidentCategory {
    APP("app", R.string.incident_cat_app),
    LOCATION("location", R.string.incident_cat_location),
    SHIFT("shift", R.string.incident_cat_shift),
    SALARY("salary", R.string.incident_cat_salary),
    DOCUMENTS("documents", R.string.incident_cat_documents),
    CAR("car", R.string.incident_cat_car),
    OTHER("other", R.string.incident_cat_other);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Lowercase text form that differs from name(); for example CAR has the key "car", while
     * name() gives "CAR".
     */
    private final String key;
    private final int label;

    IncidentCategory(String key, int label) {
        this.key = key;
        this.label = label;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getKey() {
        return this.key;
    }

    public final int getLabel() {
        return this.label;
    }
}
