package com.sysafen.driver

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.nav.DeepLinkBus
import com.sysafen.driver.ui.nav.PortalNavGraph
import com.sysafen.driver.ui.theme.SysaFenTheme

/**
 * The single activity. Starts on the launch theme, switches to [R.style.AppTheme], hands
 * notification taps to [DeepLinkBus] and shows the root graph.
 */
class MainActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLocale.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        DeepLinkBus.offer(intent)
        val container = (application as SysaFenApp).container
        setContent { SysaFenTheme { PortalNavGraph(container) } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DeepLinkBus.offer(intent)
    }
}
