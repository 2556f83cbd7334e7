// The device camera and face-detector stand-ins for the app's tests and start: the face scanner gets a
// drawn face that moves like a live one instead of CameraX frames, and android.media.FaceDetector
// (native, a no-op under Robolectric) gets a plain detector, so the scanner's own liveness and
// matching code runs.
package com.sysafen.stub

import android.graphics.Bitmap
import android.graphics.Color
import android.media.FaceDetector
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import com.sysafen.driver.biometric.LivenessAction
import com.sysafen.driver.ui.screens.hotel.FaceScanSession
import com.sysafen.driver.ui.screens.hotel.FaceScannerFrames
import kotlin.jvm.internal.CallableReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Hands the scanner ten frames a second: a skin-toned face shape on a dark background that, like a
 * person, reads the scanner's instruction, looks straight at the camera for three frames when a
 * new one shows, then every fourth frame does what it asks (turns to its left or right, nods, shuts
 * its eyes; a smile shows as rest). [install] replaces the scanner's CameraX source; tests and the
 * start call it before launch.
 */
object LiveFaceCamera {
    private val rest: Bitmap by lazy { face(0, 0, eyesOpen = true) }
    private val moves: Map<String, Bitmap> by lazy {
        mapOf(
            LivenessAction.TURN_LEFT.iconHint to face(12, 0, eyesOpen = true),
            LivenessAction.TURN_RIGHT.iconHint to face(-12, 0, eyesOpen = true),
            LivenessAction.NOD.iconHint to face(0, 12, eyesOpen = true),
            LivenessAction.BLINK.iconHint to face(0, 0, eyesOpen = false),
        )
    }

    /** The face moved by [dx], [dy] pixels; right in the frame is a turn to the user's left. */
    fun face(dx: Int, dy: Int, eyesOpen: Boolean): Bitmap {
        // Drawn pixel by pixel: Robolectric's default graphics mode doesn't rasterise Canvas calls.
        val w = 240
        val pixels = IntArray(w * w) { i ->
            val x = i % w - 120f - dx
            val y = i / w - 120f - dy
            val eye = (x + 25) * (x + 25) + (y + 20) * (y + 20) < 64 || (x - 25) * (x - 25) + (y + 20) * (y + 20) < 64
            when {
                eye && eyesOpen || (y in 40f..46f && x in -20f..20f) -> Color.rgb(60, 40, 35)
                x * x / 3600f + y * y / 6400f < 1f -> Color.rgb(222, 170, 140)
                else -> Color.rgb(40, 44, 60)
            }
        }
        return Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888).also { it.setPixels(pixels, 0, w, 0, 0, w, w) }
    }

    fun install() {
        FaceScannerFrames.source = { onFrame ->
            val latest by rememberUpdatedState(onFrame)
            LaunchedEffect(Unit) {
                withContext(Dispatchers.Default) {
                    var asked = ""
                    var n = 0
                    while (isActive) {
                        // The scanner hands over its session's onFrame; the session shows the instruction.
                        val session = (latest as? CallableReference)?.boundReceiver as? FaceScanSession
                        val instruction = session?.challengeIcon?.value.orEmpty()
                        if (instruction != asked) { asked = instruction; n = 0 }
                        latest(if (n++ % 4 == 3) moves[instruction] ?: rest else rest)
                        delay(100)
                    }
                }
            }
        }
    }
}

/**
 * A plain face detector for [FaceDetector] (register with `@Config(shadows = [...])`): one face
 * when enough of the frame is skin-toned (the same YCbCr bounds the app's engine uses), centred
 * on the skin region, eyes at 40 % of its height and 40 % of its width apart. Like the real one it
 * finds faces by their eyes, so a face with shut eyes (no dark-brown pixel in the upper half) is none.
 */
@Implements(FaceDetector::class)
class PlainFaceDetector {
    @RealObject
    private lateinit var real: FaceDetector

    @Implementation
    fun findFaces(bitmap: Bitmap, faces: Array<FaceDetector.Face?>): Int {
        var minX = Int.MAX_VALUE; var minY = Int.MAX_VALUE; var maxX = -1; var maxY = -1; var skin = 0; var eyes = 0
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
            val p = bitmap.getPixel(x, y)
            val r = Color.red(p); val g = Color.green(p); val b = Color.blue(p)
            val cb = 128f - 0.168736f * r - 0.331264f * g + 0.5f * b
            val cr = 128f + 0.5f * r - 0.418688f * g - 0.081312f * b
            if (y < bitmap.height / 2 && r in 50..99 && r > b + 10) eyes++
            if (cb in 77f..130f && cr in 130f..176f) {
                skin++; minX = minOf(minX, x); maxX = maxOf(maxX, x); minY = minOf(minY, y); maxY = maxOf(maxY, y)
            }
        }
        if (skin < bitmap.width * bitmap.height / 10 || eyes == 0) return 0
        val face = faces[0] ?: ReflectionHelpers.callConstructor(
            FaceDetector.Face::class.java, ClassParameter.from(FaceDetector::class.java, real),
        ).also { faces[0] = it }
        ReflectionHelpers.setField(face, "mConfidence", 0.5f)
        ReflectionHelpers.setField(face, "mMidPointX", (minX + maxX) / 2f)
        ReflectionHelpers.setField(face, "mMidPointY", minY + 0.4f * (maxY - minY))
        ReflectionHelpers.setField(face, "mEyesDist", 0.4f * (maxX - minX))
        return 1
    }
}
