package com.sysafen.driver.ui.screens.update

import com.sysafen.driver.data.remote.AppVersionPolicy

/** What the gate knows about the update policy. */
data class UpdateGateState(
    val checking: Boolean = true,
    val blocked: Boolean = false,
    val policy: AppVersionPolicy? = null,
) {
    /** Whether updates ship as our own APK (download + install in-app) vs via the Play Store. */
    val selfHosted: Boolean get() = policy?.selfHostedUpdate == true
}
