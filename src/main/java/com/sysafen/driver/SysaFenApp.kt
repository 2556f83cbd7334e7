package com.sysafen.driver

import android.app.Application
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.control.NotificationChannels
import com.sysafen.driver.ui.theme.AppTheme

/**
 * The application: holds the process-wide [AppContainer] that services, receivers, workers and
 * screens read, and applies the stored theme and the notification channels at start.
 */
class SysaFenApp : Application() {
    val container: AppContainer by lazy { AppContainer(this) }

    override fun onCreate() {
        super.onCreate()
        AppTheme.applyStored(this)
        NotificationChannels.ensureChannels(this)
    }
}
