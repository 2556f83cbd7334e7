package com.sysafen.driver.data.update

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads an APK update, verifies it, and hands it to the system installer.
 *
 * ## The integrity chain, in order
 *
 *  1. The caller supplies the expected SHA-256. Without a well-formed digest the download is
 *     REFUSED client-side ([ApkUpdateFailure.UNVERIFIABLE]) before a byte is requested.
 *  2. **Bytes** stream into `update-<sha>.part`, resuming off its length via an HTTP `Range`,
 *     and are hashed once complete. A digest mismatch discards the file and redownloads once.
 *  3. **Package identity** and downgrade protection via [ApkIntegrity.verifyFile].
 *  4. Only then is the file promoted to `update-<sha>.apk` and offered to the installer.
 *
 * The staging filenames are derived FROM the digest, which buys two properties for
 * free: the filename is not attacker-chosen (no path-traversal surface), and a file
 * that survives from an earlier, different update cannot ever be mistaken for the
 * current one — its name does not match, so [prune] deletes it and [install]'s
 * re-verification has nothing stale to launch.
 *
 * Whether package installs are allowed is checked at use time ([canInstallPackages]).
 */
class ApkUpdater(
    context: Context,
    baseClient: OkHttpClient,
) {
    /**
     * The application context is held so that a flow collected after an Activity is gone does not
     * keep that Activity alive.
     */
    private val appContext = context.applicationContext

    /** Derived from the shared client with a longer read timeout and no call timeout. */
    private val client: OkHttpClient = baseClient.newBuilder()
        .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .callTimeout(0L, TimeUnit.MILLISECONDS)
        .build()

    // ---- Download -----------------------------------------------------------

    /**
     * Fetch [url], land a verified APK, and report every step.
     *
     * @param url         URL of the APK.
     * @param sha256      expected digest — REQUIRED, compared before anything is trusted.
     * @param expectedSize used for percent-complete when the server omits Content-Length;
     *                    0 when unknown.
     *
     * Runs on [Dispatchers.IO]; transient network failures retry with bounded backoff
     * and the partial file is resumed rather than refetched.
     */
    fun download(
        url: String,
        sha256: String,
        expectedSize: Long = 0,
    ): Flow<ApkUpdateState> = flow {
        // Surrounding whitespace and upper-case hex are accepted; after normalising, HEX64 demands
        // exactly 64 lowercase hex characters, so the digest embedded in filenames below contains
        // only [a-f0-9].
        val expected = sha256.trim().lowercase()
        if (!HEX64.matches(expected)) {
            // Cannot verify what we cannot describe. Refuse before the first byte —
            // installing an unverifiable file is the one outcome this channel exists to prevent.
            emit(ApkUpdateState.Failed(ApkUpdateFailure.UNVERIFIABLE))
            return@flow
        }

        val dir = getDir()
        if (!dir.isDirectory && !dir.mkdirs()) {
            emit(ApkUpdateState.Failed(ApkUpdateFailure.STORAGE))
            return@flow
        }

        val part = File(dir, "update-$expected.part")
        val apk = File(dir, "update-$expected$APK_SUFFIX")

        // Keep only OUR digest's files. A stale .part from an earlier (different) update
        // must not be resumed — its bytes are not any part of this file — and an old .apk
        // is a different build that has no business sitting in the install pipe.
        prune(dir, keep = setOf(part.name, apk.name))

        // This exact digest already landed and still matches → report it ready without
        // touching the network. A download interrupted AFTER promotion lands here.
        if (apk.isFile && apk.length() > 0) {
            emit(ApkUpdateState.Verifying)
            // An unreadable file counts as a mismatch: it is deleted and fetched again.
            if (runCatching { digestOf(apk) }.getOrNull() == expected) {
                emit(ApkUpdateState.Ready(apk))
                return@flow
            }
            apk.delete()
        }

        for (pass in 1..MAX_VERIFY_PASSES) {
            // ---- fetch (resumable) ----
            var attempt = 0
            while (true) {
                // Re-read on every attempt so a retry resumes from whatever the previous attempt
                // flushed.
                val from = if (part.isFile) part.length() else 0L
                try {
                    val request = Request.Builder()
                        .url(url)
                        .get()
                        .apply { if (from > 0) header("Range", "bytes=$from-") }
                        .build()

                    // `use` closes the response on every path, including a 416 whose body is never
                    // read.
                    client.newCall(request).execute().use { response ->
                        // 416: `from` is at or past the end of the object, so the partial already
                        // holds every byte; go straight to verification.
                        if (response.code != HTTP_RANGE_NOT_SATISFIABLE) {
                            if (!response.isSuccessful) throw ServerRefused(response.code)

                            // A 206 must resume at EXACTLY `from`. Honour it only then; otherwise this is a full
                            // body and we start the part over.
                            val resumed = response.code == HTTP_PARTIAL && from > 0 &&
                                contentRangeStartsAt(response.header("Content-Range"), from)
                            // Appending bytes that start anywhere but `from` would corrupt the
                            // part, so it is deleted and the retry starts from byte 0, counting as
                            // one attempt.
                            if (response.code == HTTP_PARTIAL && from > 0 && !resumed) {
                                part.delete()
                                throw IOException("206 Content-Range does not resume at $from")
                            }
                            // A 200 in reply to a Range request carries the whole file, so the
                            // part is truncated and rewritten from 0.
                            val resumeFrom = if (resumed) from else 0L

                            var received = resumeFrom
                            val contentLength = response.body?.contentLength() ?: -1L
                            val total = when {
                                // A 206 body's length covers only the remaining bytes: resuming at
                                // 3,000,000 with Content-Length 7,000,000 gives a total of
                                // 10,000,000.
                                contentLength >= 0L -> resumeFrom + contentLength
                                expectedSize > 0 -> expectedSize
                                else -> 0L
                            }
                            emit(ApkUpdateState.Downloading(received, total))

                            val body = response.body ?: throw IOException("no body")
                            val input = body.byteStream()
                            // Append when resuming, otherwise truncate and start over.
                            FileOutputStream(part, resumed).use { output ->
                                val buffer = ByteArray(BUFFER_BYTES)
                                var lastReported = -1
                                var lastReportedBytes = 0L
                                while (true) {
                                    currentCoroutineContext().ensureActive()
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    output.write(buffer, 0, read)
                                    received += read
                                    // Multiplying as Long avoids Int overflow on large files:
                                    // 5,242,880 of 20,971,520 bytes gives 25. With total unknown,
                                    // pct stays -1 and only the 512 KiB byte step triggers
                                    // reports.
                                    val pct = if (total > 0) ((received * 100) / total).toInt() else -1
                                    // Report on a percent change or after enough bytes, so a large APK
                                    // emits tens of updates, not hundreds of thousands.
                                    if (pct != lastReported || received - lastReportedBytes >= PROGRESS_STEP_BYTES) {
                                        lastReported = pct
                                        lastReportedBytes = received
                                        emit(ApkUpdateState.Downloading(received, total))
                                    }
                                }
                                // Flushed to disk so that part.length(), used for the next Range
                                // and for hashing, reflects bytes actually written.
                                output.fd.sync()
                            }
                        }
                    }
                    // Reached after a complete body and after a 416, both of which go on to
                    // verification.
                    break
                } catch (e: CancellationException) {
                    // Cancellation propagates unchanged and is never reported as a Failed state.
                    throw e
                } catch (e: ServerRefused) {
                    // A non-success status other than 416: retrying cannot help.
                    emit(ApkUpdateState.Failed(ApkUpdateFailure.SERVER))
                    return@flow
                } catch (e: IOException) {
                    attempt++
                    if (attempt >= MAX_ATTEMPTS) {
                        emit(ApkUpdateState.Failed(ApkUpdateFailure.NETWORK))
                        return@flow
                    }
                    // Attempt 1 waits 1 s, attempt 2 waits 3 s, attempt 3 waits 8 s; attempt 4
                    // reaches MAX_ATTEMPTS and fails without waiting. The minOf clamp keeps the
                    // index in range if MAX_ATTEMPTS grows.
                    delay(RETRY_DELAYS_MS[minOf(attempt - 1, RETRY_DELAYS_MS.size - 1)])
                    // loop: a torn write shows up in part.length() and the next Range
                    // request resumes from the last byte actually flushed.
                }
            }

            // An empty body, or a 416 with nothing on disk, leaves nothing worth hashing.
            if (!part.isFile || part.length() == 0L) {
                emit(ApkUpdateState.Failed(ApkUpdateFailure.NETWORK))
                return@flow
            }

            // ---- digest ----
            emit(ApkUpdateState.Verifying)
            val actual = runCatching { digestOf(part) }.getOrNull()
            if (actual == null) {
                // Unreadable is a storage problem, not a byte-integrity call: "failed to
                // verify" is not "did not match".
                emit(ApkUpdateState.Failed(ApkUpdateFailure.STORAGE))
                return@flow
            }
            // The mismatching part is deleted, so the next pass requests from byte 0 without a
            // Range header. The attempt counter resets for that pass; with MAX_VERIFY_PASSES at 2
            // this means one redownload.
            if (actual != expected) {
                part.delete()
                if (pass >= MAX_VERIFY_PASSES) {
                    emit(ApkUpdateState.Failed(ApkUpdateFailure.HASH_MISMATCH))
                    return@flow
                }
                continue
            }

            // ---- identity + downgrade ----
            // Bytes are authentic; now ask whether they are THE app, signed by our key,
            // and not older than what is installed.
            val verdict = ApkIntegrity.verifyFile(
                appContext,
                part,
                true,
                "8abd26fb6f1d137af35c4b1742c16456ee81b58b36cbb84b518e83c70476da32",
            )
            // Only the reasons DOWNGRADE_BLOCKED and VERSION_UNREADABLE map to a downgrade
            // failure; every other reason is reported as a signature mismatch.
            if (!verdict.ok) {
                part.delete()
                emit(
                    ApkUpdateState.Failed(
                        when (verdict.reason) {
                            "DOWNGRADE_BLOCKED", "VERSION_UNREADABLE" -> ApkUpdateFailure.DOWNGRADE_BLOCKED
                            else -> ApkUpdateFailure.SIGNATURE_MISMATCH
                        },
                    ),
                )
                return@flow
            }

            // ---- promote ----
            // The installer only ever sees a file that has cleared every step above.
            // If the rename fails the part is discarded and reported as a storage failure.
            if (!part.renameTo(apk)) {
                part.delete()
                emit(ApkUpdateState.Failed(ApkUpdateFailure.STORAGE))
                return@flow
            }

            emit(ApkUpdateState.Ready(apk))
            return@flow
        }
    }.flowOn(Dispatchers.IO)

    // ---- Install -------------------------------------------------------------

    /**
     * Whether this app may request package installs. On API 26+ this is a per-app
     * setting the user grants once; below it is always true.
     */
    fun canInstallPackages(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || appContext.packageManager.canRequestPackageInstalls()

    /**
     * The settings screen to send the user to so they can grant package installs.
     * Prefers the app-specific screen (API 26+); falls back to the generic
     * unknown-sources screen, then to top-level settings. Returns the first candidate
     * that resolves, or the top-level settings intent if none does.
     */
    fun installPermissionIntent(): Intent {
        val pm: PackageManager = appContext.packageManager

        val candidates = buildList {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                add(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        "package:${appContext.packageName}".toUri(),
                    ),
                )
                add(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES))
            }
            add(Intent(Settings.ACTION_SECURITY_SETTINGS))
            add(Intent(Settings.ACTION_SETTINGS))
        }

        // If nothing resolves, the top-level settings intent is returned anyway; the caller's
        // startActivity may still fail.
        return candidates.firstOrNull { it.resolveActivity(pm) != null }
            ?: candidates.last()
    }

    /**
     * Re-verify [file] and, only if it still passes every check, hand it to the
     * system installer. Returns false (and deletes a file that fails) rather than
     * launching the installer with anything less than a verified build.
     *
     * The APK reaches the installer only via a `content://` URI granted to the
     * installer process.
     */
    fun install(file: File): Boolean {
        // The suffix check means a `.part` file is never handed to the installer.
        if (!file.isFile || !file.name.endsWith(APK_SUFFIX)) return false

        // Re-verify at the boundary: the file may have sat on disk between verification
        // and prompting the user. The check is cheap and a second look is the point.
        val verdict = ApkIntegrity.verifyFile(
            appContext,
            file,
            true,
            "8abd26fb6f1d137af35c4b1742c16456ee81b58b36cbb84b518e83c70476da32",
        )
        if (!verdict.ok) {
            file.delete()
            return false
        }

        val uri = FileProvider.getUriForFile(
            appContext,
            appContext.packageName + FILE_PROVIDER_SUFFIX,
            file,
        )
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, APK_MIME)
            // GRANT is what lets the installer package READ the content:// URI; without
            // READ it gets the intent and an "unable to read" wall instead of an install.
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // We are not an Activity; the installer must land in a NEW task.
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return runCatching {
            appContext.startActivity(intent)
            true
        }.getOrElse {
            // The installer could not be started. Report, never crash.
            false
        }
    }

    /**
     * Delete every staged APK and partial regardless of digest.
     */
    fun discard() {
        // Failures are swallowed; anything left behind is removed by the next prune.
        runCatching {
            getDir().listFiles()?.forEach { it.delete() }
        }
    }

    /** `Content-Range: bytes START-END/TOTAL` → does START equal [from]? */
    private fun contentRangeStartsAt(header: String?, from: Long): Boolean {
        if (header == null) return false
        val spec = header.trim().removePrefix("bytes").trim()
        val start = spec.substringBefore('-', missingDelimiterValue = "").trim().toLongOrNull()
        return start == from
    }

    /**
     * Extends Exception rather than IOException so the retry branch never catches it.
     */
    class ServerRefused(val code: Int) : Exception("HTTP $code")

    // ---- Filesystem helpers --------------------------------------------------------

    private fun getDir() = File(appContext.filesDir, UPDATE_DIR)

    /** Delete any file in [dir] whose name is not in [keep]. A failed delete is left for the next pass. */
    private fun prune(dir: File, keep: Set<String>) {
        runCatching {
            dir.listFiles()?.forEach { if (it.name !in keep) it.delete() }
        }
    }

    /** Streamed SHA-256 of [file], lowercase hex. Does not load the APK into memory. */
    private fun digestOf(file: File): String {
        val md = MessageDigest.getInstance("SHA-256")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(BUFFER_BYTES)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                md.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lowercase hex digits, so 32 bytes give 64 characters in the same
        // form as the normalised expected digest; plain string equality is enough.
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    companion object {
        private const val APK_MIME = "application/vnd.android.package-archive"
        private const val APK_SUFFIX = ".apk"
        private const val FILE_PROVIDER_SUFFIX = ".fileprovider"
        private const val UPDATE_DIR = "updates"

        private val HEX64 = Regex("^[a-f0-9]{64}$")

        private const val READ_TIMEOUT_SECONDS = 60L

        private const val MAX_ATTEMPTS = 4
        /**
         * With MAX_ATTEMPTS at 4, a failing fetch waits at most 12 s in total before reporting
         * NETWORK.
         */
        private val RETRY_DELAYS_MS = longArrayOf(1_000, 3_000, 8_000)

        /** Full download-and-digest passes before a mismatch is reported. */
        private const val MAX_VERIFY_PASSES = 2

        private const val HTTP_PARTIAL = 206
        private const val HTTP_RANGE_NOT_SATISFIABLE = 416

        private const val BUFFER_BYTES = 64 * 1024
        /**
         * At 512 KiB, a 50 MiB APK with unknown size emits about 100 progress updates.
         */
        private const val PROGRESS_STEP_BYTES = 512 * 1024L
    }
}
