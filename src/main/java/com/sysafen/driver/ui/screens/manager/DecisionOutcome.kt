package com.sysafen.driver.ui.screens.manager

/**
 * Result of a decision taken on an approval queue: which queue, and whether the
 * item was approved.
 */
data class DecisionOutcome(val queue: ApprovalQueue, val approved: Boolean)
