package com.sysafen.driver.config

object MaintenanceGate {

  /**
   * True only when maintenance is active *and* enforced.
   */
  fun blocks(active: Boolean, enforced: Boolean): Boolean = active && enforced

  /**
   * Uses the other language when the requested one is blank, then trims whitespace.
   */
  fun message(policy: PolicyConfig, arabic: Boolean): String =
      policy.maintenanceMessage.get(arabic).trim()
}
