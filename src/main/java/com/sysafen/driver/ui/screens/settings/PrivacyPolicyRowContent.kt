/*
 * Fills the about card with three rows separated by dividers: app version and build number, both
 * taken from the current SettingsUiState, then a privacy-policy link. Tapping the link sends a
 * view intent for the policy address through the captured context.
 */
package com.sysafen.driver.ui.screens.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.RowDivider

/** The about card's rows: version, build and the privacy-policy link. */
@Composable
internal fun ColumnScope.PrivacyPolicyItem(context: Context, state: State<SettingsUiState>) =
    PrivacyPolicyRowContent(context, state).invoke(this)

/**
 * Version (and build) rows plus the Privacy Policy link row.
 */
private class PrivacyPolicyRowContent(
    private val context: Context,
    private val state: State<SettingsUiState>,
) {
    @Composable
    fun invoke(
        scope: ColumnScope,
    ) {
        DataRow(stringResource(R.string.settings_app_version), state.value.appVersion)
        RowDivider()
        // buildNumber is not passed as a String, so it is turned into text for display; for
        // example, 42 shows as "42".
        DataRow(stringResource(R.string.settings_build_number), state.value.buildNumber.toString())
        RowDivider()
        LinkRow(stringResource(R.string.settings_privacy_policy), { openPrivacyPolicy(scope, context) })
    }

    companion object {
        private fun openPrivacyPolicy(scope: ColumnScope, context: Context) {
            // runCatching swallows any exception from startActivity, such as
            // ActivityNotFoundException when no app handles the view intent. A failed launch
            // therefore leaves the screen unchanged and shows no message.
            runCatching {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://fleet-portal.example/privacy"))
                )
            }
        }
    }
}
