package com.sysafen.driver.config

/** One bottom-nav destination. */
data class NavItem(
  val id: String,
  val route: String,
  val title: LocalizedText,
  /** Icon key. */
  val icon: String,
  val feature: String? = null,
  val order: Int = 0,
)
