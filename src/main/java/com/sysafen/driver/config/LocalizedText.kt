package com.sysafen.driver.config

/**
 * Bilingual text. When the requested variant is blank, the other one is
 * returned instead.
 */
data class LocalizedText(
  val ar: String = "",
  val en: String = "",
) {
  operator fun get(arabic: Boolean): String =
      if (arabic) ar.ifBlank { en } else en.ifBlank { ar }
  /**
   * True only when both variants are blank, so get() yields blank text.
   */
  fun isBlank(): Boolean = ar.isBlank() && en.isBlank()
}
