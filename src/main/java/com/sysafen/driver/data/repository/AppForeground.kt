package com.sysafen.driver.data.repository

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Application-scoped foreground/background signal for the UI process.
 *
 * It counts *started* activities across the whole app and reports foreground
 * while at least one is started. It goes back to false only when every activity
 * has stopped, so moving from one activity to another never falsely flips it to
 * background.
 */
class AppForeground(application: Application?) {

  /**
   * Starts true, so the app reads as foreground before the first activity start has been counted.
   */
  private val _foreground = MutableStateFlow(true)
  val foreground: StateFlow<Boolean> = _foreground.asStateFlow()

  private var started = 0

  init {
    // With a null application nothing is registered, so foreground never changes from true.
    application?.registerActivityLifecycleCallbacks(
      object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
          started++
          _foreground.value = true
        }
        override fun onActivityStopped(activity: Activity) {
          // Clamped at zero so a stop with no counted start, such as one for an activity started
          // before registration, cannot push the count negative.
          started = (started - 1).coerceAtLeast(0)
          if (started == 0) _foreground.value = false
        }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
      },
    )
  }
}
