@file:JvmName("CommandExecutorKt")

package com.sysafen.driver.device

/** Effects that end the auth session. */
internal val CommandEffect.endsSession: Boolean
    get() = this == CommandEffect.ForceLogout || this == CommandEffect.DeviceDisabled
