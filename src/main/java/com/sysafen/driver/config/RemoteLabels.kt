/*
 * Looks up card and nav labels under prefixed ids (card id pay becomes key card.pay), using the
 * item's bundled title when no entry exists.
 */
package com.sysafen.driver.config

/** Remote-label lookup: prefers a non-blank remote label, else falls back to the bundled title. */
object RemoteLabels {
    private const val PREFIX_CARD = "card."
    private const val PREFIX_NAV = "nav."

    /**
     * A blank remote entry also yields the fallback, not an empty label.
     */
    fun of(labels: Map<String, LocalizedText>, key: String, fallback: LocalizedText): LocalizedText =
        labels[key]?.takeUnless { it.isBlank() } ?: fallback

    fun cardKey(id: String): String = "$PREFIX_CARD$id"
    fun navKey(id: String): String = "$PREFIX_NAV$id"

    fun card(labels: Map<String, LocalizedText>, card: HomeCard): LocalizedText =
        of(labels, cardKey(card.id), card.title)

    fun nav(labels: Map<String, LocalizedText>, item: NavItem): LocalizedText =
        of(labels, navKey(item.id), item.title)
}
