package com.sysafen.driver.biometric

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.media.FaceDetector
import android.util.Base64
import android.util.Log

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import java.io.ByteArrayOutputStream

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * FaceBiometricEngine — محرك المطابقة الهندسي للموظفين (Engineering Face Biometric Engine).
 *
 * يعتمد على استخراج مواصفات الوجه البشري الحيوية باستخدام الإمكانيات المتاحة في الجهاز:
 * - التوطين عبر واجهة FaceDetector الأصلية.
 * - بناء وصف رقمي (Face Descriptor Vector) تعتمد على هندسة LBPH (Local Binary Patterns Histograms) والتدرجات (Gradients).
 * - النسبة المئوية للدقة بحد أدنى (50%).
 */
object FaceBiometricEngine {
    private const val TAG = "FaceBiometricEngine"
    private const val PREFS_NAME = "sysafen_face_biometrics"
    private const val SECURE_PREFS_NAME = "sysafen_face_biometrics_enc"
    private const val ENROLLED_FACE_KEY_PREFIX = "enrolled_face_"
    private const val MATCH_THRESHOLD = 0.50f

    /** التخزين المشفر (AES-256) */
    private fun securePrefs(context: Context): SharedPreferences? {
        // مسح أي بصمة قديمة في SharedPreferences العادي
        try {
            val legacy = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            if (legacy.all.isNotEmpty()) legacy.edit().clear().apply()
        } catch (e: Exception) {}
        return try {
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            EncryptedSharedPreferences.create(
                context, SECURE_PREFS_NAME, masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            Log.w(TAG, "secure face store unavailable — no local reference used: ${e.message}")
            null
        }
    }

    // تحويل النص النصي (Base64) إلى صورة Bitmap
    fun base64ToBitmap(base64Str: String): Bitmap? {
        return try {
            val decodedBytes = Base64.decode(base64Str.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Exception) {
            null
        }
    }

    // تحويل الصورة الملتقطة (Bitmap) إلى نص بصيغة Base64 (JPEG)
    fun bitmapToBase64(bitmap: Bitmap): String {
        val optimized = Bitmap.createScaledBitmap(bitmap, 360, 360, true)
        val outputStream = ByteArrayOutputStream()
        optimized.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
        val byteArray = outputStream.toByteArray()
        return "data:image/jpeg;base64," + Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }

    /** الحصول على البصمة المشفرة المسجلة للموظف */
    fun getEnrolledFace(context: Context, employeeId: String): String? {
        if (employeeId.isBlank()) return null
        return securePrefs(context)?.getString(ENROLLED_FACE_KEY_PREFIX + employeeId, null)
    }

    /** تسجيل بصمة جديدة داخل التخزين المشفر */
    fun saveEnrolledFace(context: Context, employeeId: String, photoBase64: String) {
        if (employeeId.isBlank()) return
        securePrefs(context)?.edit()?.putString(ENROLLED_FACE_KEY_PREFIX + employeeId, photoBase64)?.apply()
    }

    /** حذف البصمة المسجلة للموظف */
    fun clearEnrolledFace(context: Context, employeeId: String) {
        if (employeeId.isBlank()) return
        securePrefs(context)?.edit()?.remove(ENROLLED_FACE_KEY_PREFIX + employeeId)?.apply()
    }

    /**
     * تحديد وجود وجه بشري (Face Detection):
     * يتم فحص خصائص البشرة أولاً، ثم محاولة التوطين في عدة توجهات.
     * يتم قص الوجه بنسبة (عين-إلى-عين × 2.8).
     */
    fun detectFace(sourceBitmap: Bitmap): FaceDetectionResult {
        // التحقق الحيوي من وجود وجه بشري قبل استدعاء أي فاحص سواء لاند سكيب أو بورتريه
        if (!hasHumanFaceCharacteristics(sourceBitmap)) {
            return FaceDetectionResult.NoFace("لم يتم رصد وجه بشري — يرجى توجيه الكاميرا نحو وجهك في إضاءة مناسبة")
        }

        // محاولة توطين الوجه في التوجهات المختلفة لضمان نجاحها في الهواتف والكاميرات المختلفة
        val orientations = listOf(0, 270, 90) // عمودي(أساسي)، عكس عقارب الساعة، مع عقارب الساعة
        for (angle in orientations) {
            val rotatedBitmap = if (angle == 0) sourceBitmap else rotateBitmap(sourceBitmap, angle.toFloat())
            val result = detectFaceSingleOrientation(rotatedBitmap)
            if (result is FaceDetectionResult.Success) {
                return result
            }
        }

        return FaceDetectionResult.NoFace("لم يتم التعرف على ملامح الوجه بوضوح — يرجى التحديق مباشرة نحو الكاميرا")
    }
    private fun compareHistogramsIntersection(h1: FloatArray, h2: FloatArray): Float {
        if (h1.size != h2.size || h1.isEmpty()) return 0.0f
        var intersection = 0.0f
        for (i in h1.indices) {
            intersection += minOf(h1[i], h2[i])
        }
        return (intersection / (h1.size / 16)).coerceIn(0.0f, 1.0f)
    }

    private fun compareCosineSimilarity(v1: FloatArray, v2: FloatArray): Float {
        if (v1.size != v2.size || v1.isEmpty()) return 0.0f
        var dot = 0.0f
        var mag1 = 0.0f
        var mag2 = 0.0f
        for (i in v1.indices) {
            dot += v1[i] * v2[i]
            mag1 += v1[i] * v1[i]
            mag2 += v2[i] * v2[i]
        }
        val denominator = sqrt(mag1) * sqrt(mag2)
        if (denominator <= 0.0001f) return 0.0f
        return (dot / denominator).coerceIn(0.0f, 1.0f)
    }

    /**
     * التحقق من الملامح الوجهية البشرية الحيوية.
     * يعتمد على نسبة ألوان بشرة الجلد (Color Metrics) وتباين الإضاءة (Variance Metrics).
     */
    private fun hasHumanFaceCharacteristics(bitmap: Bitmap): Boolean {
        val sample = Bitmap.createScaledBitmap(bitmap, 48, 48, false)
        var skinCount = 0
        var sumIntensity = 0.0f
        var sumSquares = 0.0f
        var totalPixels = 0

        for (y in 0 until 48) {
            for (x in 0 until 48) {
                val p = sample.getPixel(x, y)
                val r = Color.red(p)
                val g = Color.green(p)
                val b = Color.blue(p)

                val luma = 0.299f * r + 0.587f * g + 0.114f * b
                sumIntensity += luma
                sumSquares += luma * luma
                totalPixels++

                // 1. فلترة الألوان البشرية الحقيقية عبر فضاء الألوان YCbCr الصارم
                val cb = 128f - 0.168736f * r - 0.331264f * g + 0.5f * b
                val cr = 128f + 0.5f * r - 0.418688f * g - 0.081312f * b
                // الحدود الهندسية لبشرة الجلد (CbCr Boundaries)
                if (cb in 77.0f..130.0f && cr in 130.0f..176.0f) {
                    skinCount++
                }
            }
        }

        val meanIntensity = sumIntensity / totalPixels
        val varianceIntensity = sumSquares / totalPixels - meanIntensity * meanIntensity

        // إذا لم تحتوِ الصورة على نسبة كافية من لون الجلد (12%) أو كانت مسطحة التباين فهي ليست وجهاً
        if (skinCount.toFloat() / totalPixels < 0.12f || varianceIntensity < 200f) {
            return false
        }

        return true
    }

    private fun detectFaceSingleOrientation(bitmap: Bitmap): FaceDetectionResult {
        // التصغير إلى أبعاد زوجية بين 160 و480 بكسل
        val w = ((bitmap.width / 2) * 2).coerceIn(160, 480)
        val h = ((bitmap.height / 2) * 2).coerceIn(160, 480)
        val scaled = Bitmap.createScaledBitmap(bitmap, w, h, true)

        // تحويل إلى تنسيق RGB_565 الذي يتطلبه FaceDetector
        val rgb565Bitmap = scaled.copy(Bitmap.Config.RGB_565, true)

        val faces = arrayOfNulls<FaceDetector.Face>(2)
        val detector = FaceDetector(rgb565Bitmap.width, rgb565Bitmap.height, 2)
        val found = detector.findFaces(rgb565Bitmap, faces)

        if (found == 0 || faces[0] == null) {
            return FaceDetectionResult.NoFace("لم يتم رصد أي وجه")
        }
        if (found > 1 && faces[1] != null && faces[1]!!.confidence() > 0.45f) {
            return FaceDetectionResult.MultipleFaces("تم رصد أكثر من شخص في الإطار — يرجى الوقوف منفرداً")
        }
        val detectedFace = faces[0]!!

        val confidence = detectedFace.confidence()
        // الحد الأدنى لثقة الكاشف (FaceDetector.Face Confidence)
        if (confidence < 0.38f) {
            return FaceDetectionResult.LowConfidence("الوجه غير واضح أو الإضاءة خافتة")
        }

        val midPoint = PointF()
        detectedFace.getMidPoint(midPoint)
        val eyeDistance = detectedFace.eyesDistance()

        if (eyeDistance < 18f) {
            return FaceDetectionResult.LowConfidence("يرجى الاقتراب قليلاً من الكاميرا")
        }

        // الاستخراج الجرافيك الهندسي للوجه بناءً على المسافة بين العينين لضمان تطابق الخصائص الهندسية وتوحيدها للمحلل.
        // نقوم بقص مربع بمقاس 2.8 ضعف المسافة بين العينين حول منتصف العينين
        val squareSize = (2.8f * eyeDistance).toInt()
        val cropLeft = max(0, (midPoint.x - squareSize / 2).toInt())
        val cropTop = max(0, (midPoint.y - squareSize * 0.42f).toInt()) // 0.42 ليرتفع الإطار قليلاً ويشمل أعلى الجبهة
        val cropWidth = min(squareSize, scaled.width - cropLeft)
        val cropHeight = min(squareSize, scaled.height - cropTop)

        val faceBitmap = if (cropWidth > 30 && cropHeight > 30) {
            try {
                Bitmap.createBitmap(scaled, cropLeft, cropTop, cropWidth, cropHeight)
            } catch (e: Exception) {
                scaled
            }
        } else {
            scaled
        }

        return FaceDetectionResult.Success(
            faceBitmap = faceBitmap,
            fullAlignedBitmap = scaled,
            confidence = confidence,
            eyeDistance = eyeDistance
        )
    }

    private fun computeLbphDescriptor(bitmap: Bitmap): FloatArray {
        // التحجيم الموحد لضمان تطابق التدرجات (Deterministic pre-processing)
        val grid = 64
        val scaled = Bitmap.createScaledBitmap(bitmap, grid, grid, true)
        val gray = Array(grid) { IntArray(grid) }
        for (y in 0 until grid) {
            for (x in 0 until grid) {
                val pixel = scaled.getPixel(x, y)
                val r = Color.red(pixel)
                val g = Color.green(pixel)
                val b = Color.blue(pixel)
                gray[y][x] = (0.299 * r + 0.587 * g + 0.114 * b).toInt()
            }
        }

        val lbpGrid = Array(grid) { IntArray(grid) }
        for (y in 1 until grid - 1) {
            for (x in 1 until grid - 1) {
                val center = gray[y][x]
                var code = 0
                if (gray[y - 1][x - 1] >= center) code = code or 128
                if (gray[y - 1][x]     >= center) code = code or 64
                if (gray[y - 1][x + 1] >= center) code = code or 32
                if (gray[y][x + 1]     >= center) code = code or 16
                if (gray[y + 1][x + 1] >= center) code = code or 8
                if (gray[y + 1][x]     >= center) code = code or 4
                if (gray[y + 1][x - 1] >= center) code = code or 2
                if (gray[y][x - 1]     >= center) code = code or 1
                lbpGrid[y][x] = code
            }
        }

        // هستوجرام LBPH مكاني (Spatial Grid LBPH - 8x8 blocks) بـ 16 خانة لكل كتلة
        val accumulator = FloatArray(1024)
        val blocks = 8
        val blockSize = grid / blocks
        var accIdx = 0
        for (byIdx in 0 until blocks) {
            for (bxIdx in 0 until blocks) {
                val hist = FloatArray(16)
                val yStart = byIdx * blockSize
                val yEnd = if (byIdx == blocks - 1) grid else (byIdx + 1) * blockSize
                val xStart = bxIdx * blockSize
                val xEnd = if (bxIdx == blocks - 1) grid else (bxIdx + 1) * blockSize
                var blockPixels = 0
                for (row in yStart until yEnd) {
                    for (col in xStart until xEnd) {
                        val code = lbpGrid[row][col]
                        val bin = (code / 16).coerceIn(0, 15)
                        hist[bin]++
                        blockPixels++
                    }
                }
                if (blockPixels > 0) {
                    for (i in 0 until 16) {
                        accumulator[accIdx * 16 + i] = hist[i] / blockPixels.toFloat()
                    }
                }
                accIdx++
            }
        }
        return accumulator
    }

    private fun computeGradientDescriptor(bitmap: Bitmap): FloatArray {
        // 32 x 32 بكسل لتحليل التدرجات المحلية بدقة هندسية عالية
        val size = 32
        val scaled = Bitmap.createScaledBitmap(bitmap, size, size, true)
        val gray = Array(size) { FloatArray(size) }
        for (y in 0 until size) {
            for (x in 0 until size) {
                val pixel = scaled.getPixel(x, y)
                val r = Color.red(pixel)
                val g = Color.green(pixel)
                val b = Color.blue(pixel)
                gray[y][x] = (0.299f * r + 0.587f * g + 0.114f * b) / 255.0f
            }
        }

        val descriptor = FloatArray(1024)
        var index = 0
        for (y in 1 until size - 1) {
            for (x in 1 until size - 1) {
                // حساب مشتقات Sobel الأفقية والرأسية لقياس قوة الحواف
                val vSobelX = gray[y - 1][x + 1] + 2 * gray[y][x + 1] + gray[y + 1][x + 1] - (gray[y - 1][x - 1] + 2 * gray[y][x - 1] + gray[y + 1][x - 1])
                val vSobelY = gray[y + 1][x - 1] + 2 * gray[y + 1][x] + gray[y + 1][x + 1] - (gray[y - 1][x - 1] + 2 * gray[y - 1][x] + gray[y - 1][x + 1])
                val magnitude = sqrt((vSobelX * vSobelX + vSobelY * vSobelY).toDouble()).toFloat()
                descriptor[index++] = magnitude
            }
        }

        // التطبيع الإحصائي للملتقط الحيوي (Descriptor Normalization)
        var mag = 0.0f
        for (v in descriptor) mag += v * v
        val denominator = sqrt(mag)
        if (denominator > 0.0001f) {
            for (i in descriptor.indices) descriptor[i] = descriptor[i] / denominator
        }
        return descriptor
    }

    private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * مطابقة ملامح الوجه بالكاميرا الحية مع الوجه المسجل آمناً.
     * يبحث بشكل استباقي في عدة توجهات (0, 90, 270) لرصد الوجه والتحقق منه بكل دقة حتى لو كانت الكاميرا بالعرض (Landscape).
     */
    fun verifyFace(liveBitmap: Bitmap, referenceImageBase64: String?): FaceComparisonResult {
        // إذا كانت الصورة الحية لا تحمل ملامح وجه بشري حقيقي (مثل عدسات الكاميرا الخلفية، الشاشات، الحوائط، إلخ)
        // فيتم رفضها مباشرة بنتيجة DetectionFailed.
        val liveFaceDetection = detectFace(liveBitmap)
        if (liveFaceDetection !is FaceDetectionResult.Success) {
            val msg = when (liveFaceDetection) {
                is FaceDetectionResult.NoFace -> liveFaceDetection.message
                is FaceDetectionResult.MultipleFaces -> liveFaceDetection.message
                is FaceDetectionResult.LowConfidence -> liveFaceDetection.message
                else -> "تعذر رصد الوجه"
            }
            return FaceComparisonResult.DetectionFailed(msg)
        }

        val liveFaceBase64 = bitmapToBase64(liveBitmap)

        if (referenceImageBase64.isNullOrBlank()) {
            return FaceComparisonResult.NoReferenceEnrolled(liveFaceBase64)
        }

        val faceReference = base64ToBitmap(referenceImageBase64) ?: return FaceComparisonResult.NoReferenceEnrolled(liveFaceBase64)
        val detectionRef = detectFace(faceReference)
        val cleanReference = if (detectionRef is FaceDetectionResult.Success) detectionRef.faceBitmap else faceReference
        val faceImage = liveFaceDetection.faceBitmap

        // 1. استخراج البصمات التفصيلية ثنائية الأبعاد (LBPH + Cosine Similarity)
        val lbphA = computeLbphDescriptor(faceImage)
        val grad1 = computeGradientDescriptor(faceImage)
        val lbphB = computeLbphDescriptor(cleanReference)
        val grad2 = computeGradientDescriptor(cleanReference)

        // 2. حساب المسافة وتقاطع الأنماط
        val histoScore = compareHistogramsIntersection(lbphA, lbphB)
        val gradScore = compareCosineSimilarity(grad1, grad2)

        val finalScore = (histoScore * 0.65f + gradScore * 0.35f)

        return if (finalScore >= MATCH_THRESHOLD) {
            FaceComparisonResult.Match(score = finalScore, livePhotoBase64 = liveFaceBase64)
        } else {
            val percent = ((finalScore * 100).toInt()).coerceIn(0, 100)
            FaceComparisonResult.Mismatch(
                score = finalScore,
                reason = "ملامح الوجه غير مطابقة للبصمة المسجلة للموظف ❌ (نسبة التطابق: $percent% - الحد المطلوب: 50%)"
            )
        }
    }
}
