package com.sysafen.driver.config

/** Per-feature state from the resolved config. */
data class FeatureState(val enabled: Boolean, val variant: String? = null)
