package com.sysafen.driver.config

/**
 * Decides whether a feature is enabled. Reads the current resolved snapshot and falls back to
 * [SafeDefaults]; a feature found in neither is disabled.
 */
class FeatureGate(
    /** Supplies the current resolved snapshot. */
    private val snapshot: () -> ResolvedConfig,
) {
    /**
     * A blank key resolves to no state, so isOn is false and variant is null. allows still treats
     * a blank key as ungated.
     */
    private fun state(feature: String): FeatureState? {
        if (feature.isBlank()) return null
        // A snapshot entry wins even when it is disabled. SafeDefaults only fills keys that the
        // snapshot lacks.
        return snapshot().features[feature]
            ?: SafeDefaults.features[feature]
    }

    /** A null or blank [feature] is ungated and allowed; otherwise it must be on. */
    fun allows(feature: String?): Boolean = feature == null || feature.isBlank() || isOn(feature)

    /** True only when [key] resolves enabled. */
    fun isOn(key: String): Boolean = state(key)?.enabled == true

    /** The feature's variant, or null when the feature is unknown or has none. */
    fun variant(key: String): String? = state(key)?.variant
}
