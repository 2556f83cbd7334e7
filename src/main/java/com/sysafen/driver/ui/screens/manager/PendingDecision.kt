package com.sysafen.driver.ui.screens.manager

/**
 * Decisão pendente sobre um [ApprovalItem]: aprovar ([approve] = true) ou recusar.
 */
data class PendingDecision(val item: ApprovalItem, val approve: Boolean)
