/*
 * Builds the app's update channel from the container's update repository and APK updater.
 */
package com.sysafen.driver.data.update

import com.sysafen.driver.di.AppContainer

object UpdateChannels {
    /**
     * Each call returns a new channel with its own in-memory download and install state.
     */
    fun create(container: AppContainer): UpdateChannel = SelfHostUpdateChannel(
        repo = container.updateRepository,
        updater = container.apkUpdater,
    )
}
