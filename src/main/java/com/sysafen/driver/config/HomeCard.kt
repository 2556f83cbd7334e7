package com.sysafen.driver.config

/**
 * One card in the home feed, rendered according to [type].
 */
data class HomeCard(
  val id: String,
  val type: String,
  val title: LocalizedText,
  /** Feature key the card belongs to, if any. */
  val feature: String? = null,
  val order: Int = 0,
  val style: String = STYLE_DEFAULT,
  val action: CardAction? = null,
  val visible: Boolean = true,
) {
  /**
   * Fallback for [style] when a card is built without one.
   */
  companion object {
    const val STYLE_DEFAULT = "default"
  }
}
