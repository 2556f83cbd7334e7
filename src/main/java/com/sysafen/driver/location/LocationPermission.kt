/*
 * Exposes the location permission as Compose state. `statusOf` derives the status from three
 * inputs: whether fine or coarse location is held, the ask log's `hasAsked` flag, and the system
 * rationale flag. `rememberLocationPermission` re-reads it after each request result, on every
 * `ON_RESUME`, and on `refresh`. `request` sets `hasAsked` before it acts, and when the current
 * status `needsSettings` it opens the app's details screen instead of the system prompt.
 */
package com.sysafen.driver.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * The same pair is requested, checked for a grant and checked for rationale, so holding either one
 * is enough for GRANTED.
 */
private val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)

/**
 * The location permission as UI state: its [LocationPermissionStatus], re-read on every resume,
 * and the actions to request it or open the app's settings. [onChanged] receives each request
 * result.
 */
@Composable
fun rememberLocationPermission(
    onChanged: (LocationPermissionStatus) -> Unit = ::ignoreStatus,
): LocationPermissionController {
    val context = LocalContext.current
    // Null when no `Activity` wraps the context; then the rationale is always false and a status
    // after asking can only be GRANTED or PERMANENTLY_DENIED.
    val activity = remember(context) { context.findActivity() }
    val log = remember(context) { PermissionAskLog(context) }
    // `remember` has no key, so the status is read once here; after that it changes only through a
    // request result, a resume or `refresh`.
    val state = remember { mutableStateOf(statusOf(context, activity, log)) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        onPermissionResult(log, context, activity, onChanged, state, results)
    }
    val owner = LocalLifecycleOwner.current
    // Keyed on the owner: a new lifecycle owner disposes the old observer before the new one is
    // added.
    DisposableEffect(owner) { observeLifecycleEffect(owner, context, activity, log, state, this) }
    // `shouldShowRationale` is computed again on each recomposition rather than kept in state.
    // Example: on the first tap, `hasAsked` becomes true, the status is still NOT_REQUESTED, and
    // the system prompt launches.
    return LocationPermissionController(
        status = state.value,
        shouldShowRationale = activity?.let { shouldShowRationale(it) } == true,
        request = { log.hasAsked = true; requestPermissionOrSettings(context, launcher, state) },
        openAppSettings = { openAppSettingsAction(context) },
        refresh = { state.value = statusOf(context, activity, log) },
    )
}

/** Opens the system location (GPS) settings. */
fun openDeviceLocationSettings(context: Context) {
    // A failed start, such as no activity handling the intent, is swallowed; NEW_TASK lets a
    // non-activity context start it.
    runCatching {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

private fun ignoreStatus(@Suppress("UNUSED_PARAMETER") status: LocationPermissionStatus) = Unit

/** Records the result and reports the new status. */
private fun onPermissionResult(
    log: PermissionAskLog,
    context: Context,
    activity: Activity?,
    onChanged: (LocationPermissionStatus) -> Unit,
    state: MutableState<LocationPermissionStatus>,
    @Suppress("UNUSED_PARAMETER") results: Map<String, Boolean>,
) {
    // The result map is ignored, and the status is read back from the system and the rationale
    // flag instead.
    log.hasAsked = true
    state.value = statusOf(context, activity, log)
    onChanged(state.value)
}

/** Re-reads the status on every resume, e.g. on return from the settings screen. */
private fun observeLifecycleEffect(
    owner: LifecycleOwner,
    context: Context,
    activity: Activity?,
    log: PermissionAskLog,
    state: MutableState<LocationPermissionStatus>,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    // Only ON_RESUME triggers a re-read, which covers returning from the app or location settings.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) state.value = statusOf(context, activity, log)
    }
    owner.lifecycle.addObserver(observer)
    // The observer is removed when the effect leaves, so no observer outlives the composition.
    return with(scope) { onDispose { owner.lifecycle.removeObserver(observer) } }
}

/** A permanently denied permission can only be granted in the app's settings; otherwise ask. */
private fun requestPermissionOrSettings(
    context: Context,
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    state: MutableState<LocationPermissionStatus>,
) {
    // Whether settings are needed depends on the status held in state, which may be stale until
    // the next resume or `refresh`.
    if (state.value.needsSettings) openAppSettingsAction(context) else launcher.launch(LOCATION_PERMISSIONS)
}

private fun openAppSettingsAction(context: Context) {
    runCatching {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}

/**
 * Granted when fine or coarse location is held; not requested before the first ask; denied while
 * the system would still show the prompt; permanently denied otherwise.
 */
private fun statusOf(context: Context, activity: Activity?, log: PermissionAskLog): LocationPermissionStatus = when {
    LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    } -> LocationPermissionStatus.GRANTED
    // The rationale flag is also false before the first request, so `hasAsked` is what separates
    // NOT_REQUESTED from a permanent denial.
    !log.hasAsked -> LocationPermissionStatus.NOT_REQUESTED
    // Rationale true means the driver declined but the prompt can still be shown.
    activity != null && shouldShowRationale(activity) -> LocationPermissionStatus.DENIED
    else -> LocationPermissionStatus.PERMANENTLY_DENIED
}

private fun shouldShowRationale(activity: Activity): Boolean =
    LOCATION_PERMISSIONS.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

/**
 * Walks the `baseContext` chain of wrappers until it finds an `Activity`, or reaches a context
 * that is not a wrapper.
 */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext?.findActivity()
    else -> null
}
