/*
 * Inserts a fixed Gap of 10 as one item in a lazy orders list.
 */
package com.sysafen.driver.ui.screens.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.ui.common.Gap

@Composable
fun LazyItemScope.OrdersSpacer() = Gap(10)
