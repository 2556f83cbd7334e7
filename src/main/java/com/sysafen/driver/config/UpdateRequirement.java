package com.sysafen.driver.config;

/**
 * Pure update-gate predicates over versionCodes. A server pin may only
 * tighten the gate, never loosen it: the gate blocks when the forced flag is
 * set OR the running app is below a positive pinned minimum.
 */
public final class UpdateRequirement {
    public static final UpdateRequirement INSTANCE = new UpdateRequirement();

    private UpdateRequirement() {}

    /**
     * @return true when the app is forced to update or is below the pinned minimum
     */
    public static boolean blocks(boolean policyForcedUpdate, int policyMinimumVersionCode, int currentVersionCode) {
        return policyForcedUpdate || pinBlocks(policyMinimumVersionCode, currentVersionCode);
    }

    /** The effective versionCode comparison floor: a pin may only tighten it, and never below zero. */
    public static int arm(int fallbackMinimumVersionCode, Integer policyMinimumVersionCode) {
        int policyCode = policyMinimumVersionCode == null ? 0 : policyMinimumVersionCode;
        // A missing or non-positive pin leaves the fallback, clamped at zero: (30, null) gives 30
        // and (-5, 0) gives 0. A positive pin can only raise it: (30, 42) gives 42 and (50, 42)
        // gives 50.
        return policyCode <= 0 ? fallbackMinimumVersionCode < 0 ? 0 : fallbackMinimumVersionCode : Math.max(fallbackMinimumVersionCode, policyCode);
    }

    /** True once a positive required versionCode is reached by the running version. */
    public static boolean settled(int requiredVersionCode, int currentVersionCode) {
        return requiredVersionCode > 0 && currentVersionCode >= requiredVersionCode;
    }

    public static boolean pinBlocks(int policyMinimumVersionCode, int requiredCode) {
        // The second argument is the running versionCode, and a pin of 0 or less never blocks. For
        // example, pin 42 with running 40 blocks.
        return policyMinimumVersionCode > 0 && requiredCode < policyMinimumVersionCode;
    }
}
