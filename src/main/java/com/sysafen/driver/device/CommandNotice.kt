package com.sysafen.driver.device

import com.sysafen.driver.config.LocalizedText
import com.sysafen.driver.data.remote.CommandDto

/**
 * Holder for the notices shown to the user — logout / disabled / update —
 * each in both languages.
 */
object CommandNotice {

    /** Notice for a logout command. */
    @Volatile
    var logout: LocalizedText = LocalizedText()

    /** Notice for a disabled account. */
    @Volatile
    var disabled: LocalizedText = LocalizedText()

    /** Notice for an available update. */
    @Volatile
    var update: LocalizedText = LocalizedText()

    /**
     * Prefers the trimmed `Ar` / `En` pair; if both are empty, falls back
     * to the single `reason` text, used for both languages.
     */
    private fun build(ar: String?, en: String?, reason: String?): LocalizedText {
        // Whitespace-only text counts as empty, so "  " never blocks the fallback to reason.
        val a = ar?.trim().orEmpty()
        val e = en?.trim().orEmpty()
        // If either language has text, reason is ignored even when the other side is blank: ar "
        // ", en "Bye" gives ("", "Bye").
        if (a.isNotEmpty() || e.isNotEmpty()) return LocalizedText(a, e)
        val r = reason?.trim().orEmpty()
        // Null or blank everywhere yields the same empty notice that clear() assigns.
        return if (r.isEmpty()) LocalizedText()
        else LocalizedText(r, r)
    }

    /** Drop all notices. */
    fun clear() {
        logout = LocalizedText()
        disabled = LocalizedText()
        update = LocalizedText()
    }

    /**
     * Localized message for [command] from its `messageAr` / `messageEn`
     * params, falling back to `reason`.
     */
    fun messageOf(command: CommandDto): LocalizedText {
        // Null params make every field null, so the result is an empty notice, not an error.
        val p = command.params
        return build(p?.messageAr, p?.messageEn, p?.reason)
    }

    /**
     * Localized reason for [command] from its `reasonAr` / `reasonEn`
     * params, falling back to `reason`.
     */
    fun reasonOf(command: CommandDto): LocalizedText {
        val p = command.params
        return build(p?.reasonAr, p?.reasonEn, p?.reason)
    }

}
