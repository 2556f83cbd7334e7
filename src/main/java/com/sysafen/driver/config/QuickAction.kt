/*
 * One quick action: localized title, icon, optional feature gate, order and tap action.
 */
package com.sysafen.driver.config

data class QuickAction(
    val id: String,
    val title: LocalizedText,
    val icon: String,
    /** Optional feature gate. */
    val feature: String? = null,
    val order: Int = 0,
    val action: CardAction = CardAction.None
)
