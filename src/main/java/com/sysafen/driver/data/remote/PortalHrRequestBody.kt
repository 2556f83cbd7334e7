package com.sysafen.driver.data.remote

/** Body for an HR request (type + subject + body). */
data class PortalHrRequestBody(
    @P.b("type") val type: String,
    @P.b("subject") val subject: String? = null,
    @P.b("body") val body: String? = null,
)
