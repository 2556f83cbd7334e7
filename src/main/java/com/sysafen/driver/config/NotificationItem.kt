package com.sysafen.driver.config

/** One in-app notification. */
data class NotificationItem(
  val id: String,
  val type: String,
  val title: String,
  val body: String,
  val severity: String,
  val at: Long,
  val read: Boolean,
  val action: CardAction,
)
