package com.sysafen.driver.ui.tracking

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.sysafen.driver.di.AppContainer

/** The Prominent Disclosure dialog.
 *  Non-dismissable: the driver must actively accept or decline. */
@Composable
private fun ProminentDisclosureDialog(onAccept: () -> Unit, onDecline: () -> Unit) {
    // An empty handler plus these properties mean back and outside taps never close the dialog.
    AlertDialog(
        onDismissRequest = {}, // non-dismissable
        properties = androidx.compose.ui.window.DialogProperties(
            dismissOnBackPress = false, dismissOnClickOutside = false,
        ),
        confirmButton = {
            TextButton(onClick = onAccept) {
                Text(
                    ButtonSpecs.prominentDisclosureDialog().actionButton(),
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDecline) {
                Text(
                    ButtonSpecs.prominentDisclosureDialog().cancelButton(),
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        },
        title = {
            Text(
                ButtonSpecs.prominentDisclosureDialog().title(),
                style = MaterialTheme.typography.titleLarge,
            )
        },
        text = {
            Text(
                ButtonSpecs.prominentDisclosureDialog().bodyText(),
                style = MaterialTheme.typography.bodySmall,
            )
        },
        containerColor = MaterialTheme.colorScheme.surface,
    )
}

/**
 * Tracking permission flow. On every resume with an active session the tracking preferences are
 * applied; if tracking is wanted but the disclosure was never accepted, the Prominent Disclosure
 * is shown. Accepting it runs the permission steps in order:
 *
 *  1. Foreground location (skipped when already granted).
 *  2. Notifications (API 33+, asked only once).
 *  3. Background location (API 29+, unless the background ask is exhausted).
 *
 * Declining the disclosure reports `reportStateOnce(false)`.
 */
@Composable
fun TrackingBootstrap(container: AppContainer) {
    val preferences = remember { container.trackingPreferences }
    val trackingContext = remember { container.trackingContext }
    val controller = remember { container.trackingController }
    val showDisclosure = remember { mutableStateOf(false) }
    // Each change of this value drives the permission effect below.
    val step = remember { mutableStateOf(Step.IDLE) }

    fun onDisclosureAccepted() {
        preferences.disclosureAccepted = true
        showDisclosure.value = false
        // An existing foreground grant skips straight to the notification step.
        if (trackingContext.hasLocationPermission()) controller.onPermissionGranted()
        step.value = if (trackingContext.hasLocationPermission()) Step.NOTIFICATIONS else Step.FOREGROUND
    }

    // The result is ignored: every answer counts toward the background ask limit, the controller
    // is told to proceed, and the flow ends at IDLE.
    val backgroundLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        preferences.backgroundAskCount += 1
        controller.onPermissionGranted()
        step.value = Step.IDLE
    }

    // The answer is ignored; the flag alone stops a second prompt, and the flow moves to the
    // background step either way.
    val notificationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        preferences.notificationsAsked = true
        step.value = Step.BACKGROUND
    }

    val foregroundLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        val granted = results.values.any { it }
        // Any granted location permission moves on; none granted is reported at once.
        if (granted) { controller.onPermissionGranted(); step.value = Step.NOTIFICATIONS }
        else { controller.reportStateOnce(false); step.value = Step.IDLE }
    }

    // Launch the permission prompt for the current step whenever the step changes.
    LaunchedEffect(step.value) {
        when (step.value) {
            // Both are requested so that a driver who allows only approximate location still
            // counts as granted.
            Step.FOREGROUND -> foregroundLauncher.launch(arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ))
            Step.NOTIFICATIONS -> {
                // POST_NOTIFICATIONS is a runtime permission only from API 33; below that the step
                // is skipped.
                val needsNotifications = Build.VERSION.SDK_INT >= 33 && !preferences.notificationsAsked
                if (needsNotifications) {
                    notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    // Changing the key restarts this effect, which then runs the BACKGROUND branch
                    // straight away.
                    step.value = Step.BACKGROUND
                }
            }
            Step.BACKGROUND -> {
                // Background location is its own permission from API 29 and is only asked once
                // foreground location is held and not already granted in the background.
                val needBackground = Build.VERSION.SDK_INT >= 29 &&
                    trackingContext.hasLocationPermission() &&
                    !trackingContext.hasBackgroundLocationPermission() &&
                    !preferences.backgroundAskExhausted
                if (needBackground) backgroundLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                else step.value = Step.IDLE
            }
            Step.IDLE -> Unit
        }
    }

    // Apply the tracking preferences each time the screen resumes with an active session.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && trackingContext.sessionActive) {
                // This runs before the disclosure check on every qualifying resume.
                if (!preferences.trackingDesired && !preferences.trackingStoppedByServer) {
                    controller.onSessionRecovered()
                }
                if (preferences.trackingDesired && !preferences.disclosureAccepted) {
                    // Tracking is wanted but the disclosure was never accepted: show it again.
                    showDisclosure.value = true
                } else if (preferences.trackingDesired) {
                    // Reached only when tracking is desired and the disclosure has been accepted.
                    controller.onAuthenticatedResume()
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer keeps a disposed composition from acting on later resumes; a new
        // lifecycle owner registers afresh.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    if (showDisclosure.value) {
        ProminentDisclosureDialog(
            onAccept = ::onDisclosureAccepted,
            onDecline = {
                showDisclosure.value = false
                controller.reportStateOnce(false)
            },
        )
    }
}
