package com.sysafen.driver.config;

/**
 * Ledger of command ids that were already applied, so each command is
 * applied only once.
 */
public interface CommandLedger {

    /**
     * Returns true only for ids that markExecuted has already recorded.
     */
    boolean isExecuted(String commandId);

    /**
     * Records the id as applied; later isExecuted calls for it return true.
     */
    void markExecuted(String commandId);
}
