@file:JvmName("AnnouncementsViewModelKt")

package com.sysafen.driver.ui.screens.announcements

import com.sysafen.driver.R

/**
 * Map a [kind] hint to the string resource for an announcement heading.
 * Case-insensitive matching of `warning`, `danger`, `success`; anything else
 * (including null) falls back to the default heading.
 */
internal fun announcementHeadingRes(kind: String?): Int =
    when (kind?.trim()?.lowercase()) {
        "warning" -> R.string.announcements_kind_warning
        "danger" -> R.string.announcements_kind_danger
        "success" -> R.string.announcements_kind_success
        else -> R.string.announcements_kind_default
    }
