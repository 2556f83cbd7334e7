package com.sysafen.driver.data.remote

import P.b

/**
 * Every field is nullable, including dismissible and the startsAt/endsAt bounds, so callers choose
 * the default when one is absent.
 */
data class BannerDto(
    @b("id") val id: String? = null,
    @b("severity") val severity: String? = null,
    @b("titleAr") val titleAr: String? = null,
    @b("titleEn") val titleEn: String? = null,
    @b("bodyAr") val bodyAr: String? = null,
    @b("bodyEn") val bodyEn: String? = null,
    @b("feature") val feature: String? = null,
    @b("action") val action: ActionDto? = null,
    @b("startsAt") val startsAt: Long? = null,
    @b("endsAt") val endsAt: Long? = null,
    @b("dismissible") val dismissible: Boolean? = null
)
