package com.sysafen.driver.ui.screens.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.SectionLabel

// Section label shown above the wallet alerts.
internal val walletSectionAlertsLabel: @Composable LazyItemScope.() -> Unit = {
    SectionLabel(stringResource(R.string.wallet_section_alerts))
}
