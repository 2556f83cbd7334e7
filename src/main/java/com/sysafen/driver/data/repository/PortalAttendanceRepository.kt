/*
 * Wraps the portal attendance API: check-in and check-out punches, history, reports, correction
 * requests, geofence events, face enrollment and liveness challenges. Punches go through punch,
 * which builds a request keyed by employee, date and direction, calls the matching endpoint on the
 * IO dispatcher, and sorts the reply into Confirmed, Queued or Refused. Transport failures, 5xx
 * and 429 go to enqueue, which writes the serialized body to the outbox once per key. The other
 * methods make one call each, unwrap the response and turn any thrown error into Result.failure
 * through asAppError.
 */
package com.sysafen.driver.data.repository

import com.google.gson.Gson
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.FaceEnrollRequest
import com.sysafen.driver.data.remote.FaceStatusDto
import com.sysafen.driver.data.remote.GeofenceEventRequest
import com.sysafen.driver.data.remote.GeofenceEventResponseDto
import com.sysafen.driver.data.remote.LenientNumbers
import com.sysafen.driver.data.remote.LivenessChallengeDto
import com.sysafen.driver.data.remote.PortalAttendanceDto
import com.sysafen.driver.data.remote.PortalAttendanceReportDto
import com.sysafen.driver.data.remote.PortalCorrectionRequest
import com.sysafen.driver.data.remote.PortalPunchRequest
import com.sysafen.driver.data.remote.PortalTodayDto
import com.sysafen.driver.data.remote.SysaFenApi
import com.sysafen.driver.sync.OutboxQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * مستودع حضور Portal: تسجيل الدخول/الخروج، السجلّ، التقارير، طلبات التصحيح، والتحقق بالوجه.
 *
 * يُرجع تسجيل الحضور [PunchOutcome] (Confirmed/Queued/Refused).
 *
 * مفتاح الـ idempotency:
 * `auto_<employeeId>_<date>_<in|out>` — عند فشل النقل أو 5xx/429 يُدرج الطلب في الـ outbox بهذا المفتاح.
 */
class PortalAttendanceRepository(
    private val api: SysaFenApi,
    private val outbox: OutboxQueue,
    private val deviceId: () -> String,
    private val gson: Gson = LenientNumbers.gson(),
    /** مصدر الوقت المُرسل مع طلب الحضور. */
    private val clock: () -> Long = { System.currentTimeMillis() },
) {

    // The suffix ends the idempotency key, and the enum value selects both the endpoint and the
    // outbox kind.
    enum class Direction(val suffix: String) {
        IN("in"),
        OUT("out"),
    }

    /** The [asAppError] mapping, in the call form the Result folds below use. */
    private fun asAppError(t: Throwable): Throwable = t.asAppError()

    /** مفتاح الـ idempotency للاتجاه المعطى. */
    private fun idempotencyKey(employeeId: String, date: String, direction: Direction): String =
        idempotencyKey(employeeId, date, direction.suffix)

    // deviceId() and clock() are read each time this runs, so checkedAt is the time of the
    // attempt. A queued entry keeps that time in its stored body.
    private suspend fun punch(
        direction: Direction,
        employeeId: String,
        date: String,
        lat: Double?,
        lng: Double?,
        accuracy: Float?,
        note: String?,
        isMock: Boolean,
        biometricMethod: String,
        faceVerified: Boolean,
        facePhoto: String?,
        livenessChallengeId: String? = null,
        livenessNonce: String? = null,
        livenessSignature: String? = null,
    ): PunchOutcome = withContext(Dispatchers.IO) {
        // The key is the same for every attempt with the same employee, date and direction. A
        // second tap on the same day reuses it, and enqueue's duplicate check matches on it. For
        // example, employee "42" checking out gives auto_42_<date>_out.
        val key = idempotencyKey(employeeId, date, direction)
        // The note is trimmed, and a blank or whitespace-only note is sent as null.
        val body = PortalPunchRequest(
            lat = lat,
            lng = lng,
            locationAccuracyM = accuracy,
            deviceId = deviceId(),
            checkedAt = clock(),
            idempotencyKey = key,
            note = note?.trim()?.takeIf { it.isNotEmpty() },
            isMockLocation = isMock,
            biometricMethod = biometricMethod,
            faceVerified = faceVerified,
            facePhoto = facePhoto,
            livenessChallengeId = livenessChallengeId,
            livenessAnswerNonce = livenessNonce,
            livenessAnswerSignature = livenessSignature,
        )
        // فشل النقل: يُدرج في الطابور بالمفتاح نفسه.
        val result = runCatching {
            // Any exception thrown by the call is caught, and getOrElse leaves withContext early
            // with enqueue's outcome.
            if (direction == Direction.IN) api.portalCheckIn(body) else api.portalCheckOut(body)
        }.getOrElse { return@withContext enqueue(direction, key, body) }

        // With Retrofit, body() is null for non-2xx responses, so envelope can be null in the
        // branches below.
        val envelope = result.body()
        when {
            // 2xx بغلاف نجاح فيه data: حضور مُسجَّل.
            result.isSuccessful && envelope?.success == true && envelope.data != null ->
                PunchOutcome.Confirmed(envelope.data)

            // 5xx/429: العطل ليس حكم رفض — نُدرج في الطابور للإرسال لاحقًا بالمفتاح نفسه.
            result.code() >= 500 || result.code() == 429 -> enqueue(direction, key, body)

            // 2xx بـsuccess=false أو أي رمز آخر = رفض.
            else -> PunchOutcome.Refused(
                if (result.isSuccessful) {
                    // This covers a 2xx reply whose success is not true or whose data is null. The
                    // HTTP code and the envelope's code and message go into the error, with a
                    // fixed fallback message when none is given.
                    ApiException(
                        result.code(),
                        envelope?.code,
                        envelope?.message ?: "استجابة غير متوقعة من الخادم",
                    )
                } else {
                    // Codes that are neither 2xx nor 5xx nor 429 end here. For example, 409 is
                    // Refused, while 503 or 429 is Queued.
                    errorFrom(result)
                },
            )
        }
    }

    /** إدراج نيّة حضور Portal في الـ outbox؛ النتيجة Queued عند الحفظ، و Refused إن تعذّر الحفظ. */
    private fun enqueue(direction: Direction, entryId: String, body: PortalPunchRequest): PunchOutcome {
        // The kind tags the stored entry with the punch direction.
        val kind =
            if (direction == Direction.IN) "portal_check_in" else "portal_check_out"
        return runCatching {
            // مضاد التكرار: لا يُدرج المعرّف نفسه مرتين.
            val alreadyQueued = outbox.snapshot().any {
                it.entryId == entryId
            }
            // When the key is already present, nothing is written, but the result is still Queued
            // with that key.
            if (!alreadyQueued) {
                // The body is serialized with the injected Gson, so the stored entry carries the
                // original checkedAt, note and key.
                outbox.enqueue(
                    kind,
                    gson.toJson(body),
                    entryId,
                )
            }
            // Queued is returned when the entry was added or already present. If the outbox
            // throws, the punch is Refused with that error, so the caller knows nothing was
            // persisted.
            PunchOutcome.Queued(entryId)
        }.getOrElse { PunchOutcome.Refused(asAppError(it)) }
    }

    /** تسجيل دخول Portal. */
    suspend fun checkIn(
        employeeId: String,
        date: String,
        lat: Double? = null,
        lng: Double? = null,
        accuracy: Float? = null,
        note: String? = null,
        isMock: Boolean = false,
        biometricMethod: String = "face",
        faceVerified: Boolean = true,
        facePhoto: String? = null,
        livenessChallengeId: String? = null,
        livenessNonce: String? = null,
        livenessSignature: String? = null,
    ): PunchOutcome = punch(
        Direction.IN, employeeId, date, lat, lng, accuracy, note, isMock, biometricMethod, faceVerified,
        facePhoto, livenessChallengeId, livenessNonce, livenessSignature,
    )

    /** تسجيل خروج Portal. */
    suspend fun checkOut(
        employeeId: String,
        date: String,
        lat: Double? = null,
        lng: Double? = null,
        accuracy: Float? = null,
        note: String? = null,
        isMock: Boolean = false,
        biometricMethod: String = "face",
        faceVerified: Boolean = true,
        facePhoto: String? = null,
        livenessChallengeId: String? = null,
        livenessNonce: String? = null,
        livenessSignature: String? = null,
    ): PunchOutcome = punch(
        Direction.OUT, employeeId, date, lat, lng, accuracy, note, isMock, biometricMethod, faceVerified,
        facePhoto, livenessChallengeId, livenessNonce, livenessSignature,
    )

    /** إنشاء تحدي حيوية من الخادم. */
    suspend fun createLivenessChallenge(): Result<LivenessChallengeDto> = withContext(Dispatchers.IO) {
        // runCatching catches anything unwrap or the call throws. fold passes a success through
        // unchanged and maps a failure through asAppError. The methods below follow the same
        // shape.
        runCatching { api.portalCreateLivenessChallenge().unwrap() }
            .fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(asAppError(it)) })
    }

    /** تسجيل صورة الوجه لدى الخادم. */
    suspend fun enrollFace(facePhoto: String): Result<FaceStatusDto> = withContext(Dispatchers.IO) {
        // The device id is read at call time and sent with the photo.
        runCatching { api.portalFaceEnroll(FaceEnrollRequest(facePhoto, deviceId())).unwrap() }
            .fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(asAppError(it)) })
    }

    /** هل يملك الموظف بصمة وجه مسجَّلة؟ */
    suspend fun getFaceStatus(): Result<FaceStatusDto> = withContext(Dispatchers.IO) {
        // Takes no arguments and returns the unwrapped status or the mapped failure.
        runCatching { api.portalFaceStatus().unwrap() }
            .fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(asAppError(it)) })
    }

    /** سجلّ الحضور بين تاريخين — الأحدث أولًا. */
    suspend fun history(from: String, to: String): Result<List<PortalAttendanceDto>> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Null rows lists become empty and null rows are dropped. Sorting compares date
                // strings, which follows calendar order for yyyy-MM-dd values, and rows without a
                // date sort last.
                api.portalAttendanceHistory(from, to)
                    .unwrap()
                    .rows
                    .orEmpty()
                    .filterNotNull()
                    .sortedByDescending { row -> row.date.orEmpty() }
            }.fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(asAppError(it)) })
        }

    /** تسجيل حدث النطاق الجغرافي. */
    suspend fun recordGeofenceEvent(
        type: String,
        lat: Double? = null,
        lng: Double? = null,
        accuracy: Float? = null,
        distanceM: Double? = null,
    ): Result<GeofenceEventResponseDto> = withContext(Dispatchers.IO) {
        runCatching {
            // Unlike punches, a failed geofence event is not queued; the failure is returned to
            // the caller.
            api.portalRecordGeofenceEvent(
                GeofenceEventRequest(
                    type = type,
                    lat = lat,
                    lng = lng,
                    locationAccuracyM = accuracy,
                    distanceM = distanceM,
                    deviceId = deviceId(),
                ),
            ).unwrap()
        }.fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(asAppError(it)) })
    }

    /** تقرير الحضور المجمّع. */
    suspend fun report(
        from: String,
        to: String,
        hotelId: String? = null,
        departmentId: String? = null,
    ): Result<PortalAttendanceReportDto> = withContext(Dispatchers.IO) {
        // A null hotelId or departmentId is passed to the API unchanged.
        runCatching { api.portalAttendanceReport(from, to, hotelId, departmentId).unwrap() }
            .fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(asAppError(it)) })
    }

    /** تنزيل تقرير CSV كبايتات؛ الجسم الفارغ يعطي مصفوفة فارغة. */
    suspend fun reportCsv(
        from: String,
        to: String,
        hotelId: String? = null,
        departmentId: String? = null,
    ): Result<ByteArray> = withContext(Dispatchers.IO) {
        runCatching {
            val result = api.portalAttendanceReportCsv(from, to, hotelId, departmentId)
            // The CSV response is checked by HTTP status instead of unwrap. The thrown error still
            // passes through asAppError in the fold below.
            if (!result.isSuccessful) throw errorFrom(result)
            // A successful reply with a null body gives an empty array, not a failure.
            result.body()?.bytes() ?: ByteArray(0)
        }.fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(asAppError(it)) })
    }

    /** طلب تصحيح حضور؛ يُرجع معرّف الطلب المُنشأ. */
    suspend fun requestCorrection(
        date: String,
        requestedCheckIn: Long?,
        requestedCheckOut: Long?,
        reason: String,
    ): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            // The reason is trimmed before sending. A missing id becomes an empty string, so
            // success can carry "".
            api.portalRequestCorrection(
                PortalCorrectionRequest(date, requestedCheckIn, requestedCheckOut, reason.trim()),
            ).unwrap().id.orEmpty()
        }.fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(asAppError(it)) })
    }

    /** حالة حضور اليوم. */
    suspend fun today(): Result<PortalTodayDto> = withContext(Dispatchers.IO) {
        // Same fold pattern: the unwrapped day status or the mapped failure.
        runCatching { api.portalToday().unwrap() }
            .fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(asAppError(it)) })
    }

    // These helpers need no repository instance, and the private idempotencyKey overload delegates
    // to the one here.
    companion object {

        /** التاريخ بصيغة yyyy-MM-dd بتوقيت Asia/Riyadh. */
        fun fallbackDate(millis: Long = System.currentTimeMillis()): String =
            SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                // A new formatter is built on each call. The fixed zone keeps the date independent
                // of the device's zone: 22:30 UTC formats as the next day, because the zone is
                // three hours ahead.
                timeZone = TimeZone.getTimeZone("Asia/Riyadh")
            }.format(Date(millis))

        /** `auto_<employeeId>_<date>_<suffix>` */
        fun idempotencyKey(employeeId: String, date: String, suffix: String): String =
            "auto_${employeeId}_${date}_$suffix"
    }
}
