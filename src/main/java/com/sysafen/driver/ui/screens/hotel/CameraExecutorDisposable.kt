package com.sysafen.driver.ui.screens.hotel

import androidx.compose.runtime.DisposableEffectResult
import java.util.concurrent.ExecutorService

/**
 * Cierra el [ExecutorService] de la cámara al salir de la composición del escáner.
 */
class CameraExecutorDisposable(
    private val cameraExecutor: ExecutorService
) : DisposableEffectResult {
    /**
     * shutdown lets already submitted tasks finish and rejects new ones, but does not wait for
     * them.
     */
    override fun dispose() {
        cameraExecutor.shutdown()
    }
}
