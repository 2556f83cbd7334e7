package com.sysafen.driver.ui.tracking

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R

/** The texts of the tracking flow's dialogs, from the string resources. */
internal object ButtonSpecs {
    /** The prominent disclosure shown before any location permission is asked. */
    fun prominentDisclosureDialog(): DialogSpec = DialogSpec(
        title = R.string.disclosure_title,
        body = R.string.disclosure_body,
        action = R.string.disclosure_accept,
        cancel = R.string.disclosure_decline,
    )

    /** A dialog's title, body and its two buttons. */
    class DialogSpec(
        @StringRes private val title: Int,
        @StringRes private val body: Int,
        @StringRes private val action: Int,
        @StringRes private val cancel: Int,
    ) {
        @Composable fun title(): String = stringResource(title)

        @Composable fun bodyText(): String = stringResource(body)

        @Composable fun actionButton(): String = stringResource(action)

        @Composable fun cancelButton(): String = stringResource(cancel)
    }
}
