/*
 * Holds three fixed pieces of composable row content: an end-shift label with a logout icon, a
 * start-shift label with a face icon, and a white end-shift confirmation text. Each value is
 * created once, when the object is first used, and every caller then shares that same lambda
 * instance.
 */
package com.sysafen.driver.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.sysafen.driver.R

object ComposableSingletonsHotelComponents {
  /**
   * The icon has no content description, so accessibility services announce only the label text
   * after it.
   */
  internal val `lambda-1`: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Logout,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = stringResource(R.string.hotel_home_end_shift_cta),
        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
    )
  }

  /**
   * Matches lambda-1 in layout, but with a larger 22dp icon and a wider 10dp gap.
   */
  internal val `lambda-2`: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Face,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
    )
    Spacer(modifier = Modifier.width(10.dp))
    Text(
        text = stringResource(R.string.hotel_home_start_shift_cta),
        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
    )
  }

  /**
   * The text is always white whatever the theme, so the container behind it must give enough
   * contrast.
   */
  internal val `lambda-3`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.hotel_end_shift_confirm), color = Color.White)
  }
}
