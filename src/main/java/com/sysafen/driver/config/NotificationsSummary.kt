/*
 * Pairs an unread count with recent notifications, defaulting to zero and an empty list.
 */
package com.sysafen.driver.config

data class NotificationsSummary(
  val unread: Int = 0,
  val latest: List<NotificationItem> = emptyList(),
)
