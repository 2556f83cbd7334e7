package com.sysafen.driver.config

/** What tapping a card or alert does: nothing, navigate to an in-app route, or open a URL. */
sealed class CardAction {
    /**
     * This is a singleton with no data, so check it with `is` or ==.
     */
    object None : CardAction()
    data class Navigate(val route: String) : CardAction()
    data class OpenUrl(val url: String) : CardAction()
}
