package com.sysafen.driver.data.update

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Log
import java.io.File
import java.security.MessageDigest

/**
 * Checks that the APK we are about to hand to the package installer is genuine and
 * newer than what we already run.
 *
 * The granular decision is [decide], a **pure** function so it can be unit-tested
 * without Android; [verifyFile] wires it to the real certificate reads and logs what
 * it refused as a machine-readable [Verdict.reason].
 *
 * A guard runs first: an update must target this package at all
 * (`PACKAGE_MISMATCH`), so a wrong-app APK is never handed to the installer.
 *
 * Then it verifies the signer: the APK's certificate must match the installed
 * app's certificate when that is readable, and with `requireOfficial` also the
 * pinned official certificate when one is configured. At least one of these
 * checks must have run. Only then is the version checked (anti-downgrade).
 */
object ApkIntegrity {

    private const val TAG = "ApkIntegrity"

    /**
     * A verification outcome: [ok] is whether the APK clears the gate; [reason] is
     * a stable machine-readable token (null when [ok]).
     */
    data class Verdict(val ok: Boolean, val reason: String?)

    /**
     * Verify the APK at [file] against the running app: it must be signed by the
     * same certificate as the installed app when that is readable, and with
     * [requireOfficial] also by the pinned [officialCertSha256] when one is given.
     * Then its `versionCode` must be greater than the installed one (anti-downgrade).
     */
    fun verifyFile(
        context: Context,
        file: File,
        requireOfficial: Boolean,
        officialCertSha256: String?,
    ): Verdict {
        val app = context.applicationContext
        val archiveCert = archiveCertSha256(app, file.absolutePath)
        val ownCert = ownCertSha256(app)
        val archiveVc = archiveVersionCode(app, file.absolutePath)
        /**
         * An unreadable installed versionCode comes back as 0, so the anti-downgrade check then
         * accepts any archive versionCode above 0.
         */
        val installedVc = installedVersionCode(app)
        val verdict = decide(
            archiveCertSha256 = archiveCert,
            ourCertSha256 = ownCert,
            officialCertSha256 = officialCertSha256,
            requireOfficial = requireOfficial,
            archiveVersionCode = archiveVc,
            installedVersionCode = installedVc,
            archivePackageName = archivePackageName(app, file.absolutePath),
            ourPackageName = app.packageName,
        )
        /**
         * Only refusals are logged; an accepted APK returns without logging.
         */
        if (!verdict.ok) {
            val reason = verdict.reason
            // Log what was refused and why — never the certificate value itself,
            // only whether it matches our own.
            Log.w(
                TAG,
                "OTA integrity refused: $reason (archiveVc=$archiveVc " +
                    "installedVc=$installedVc certMatchesOwn=" +
                    "${archiveCert != null && archiveCert.equals(ownCert, ignoreCase = true)})",
            )
        }
        return verdict
    }

    /**
     * The pure decision. [archiveCertSha256] / [ourCertSha256] are SHA-256 hex of
     * the signing certs (compared case-insensitively); an unreadable archive cert
     * is refused. [officialCertSha256] is the pinned official cert or null/blank.
     *
     * Authenticity:
     *  - Installed cert readable → archive cert MUST equal it.
     *  - [requireOfficial] and a pin present → archive cert MUST equal the pin.
     *  - Neither check ran → refused as unverifiable.
     * Anti-downgrade: archive versionCode MUST be > installed.
     */
    fun decide(
        archiveCertSha256: String?,
        ourCertSha256: String?,
        officialCertSha256: String?,
        requireOfficial: Boolean,
        archiveVersionCode: Long?,
        installedVersionCode: Long,
        archivePackageName: String? = null,
        ourPackageName: String? = null,
    ): Verdict {
        // Same-app: an update is only valid for THIS package. Checked first so a
        // wrong-app APK is refused regardless of signature/version.
        if (
            !archivePackageName.isNullOrBlank() &&
            !ourPackageName.isNullOrBlank() &&
            !archivePackageName.equals(ourPackageName)
        ) {
            // This check is skipped when either name is null or blank, leaving the refusal to the
            // certificate and version checks. The comparison is exact and case-sensitive.
            return Verdict(false, "PACKAGE_MISMATCH")
        }
        // Signature: the APK must carry a readable signing certificate.
        val arch = archiveCertSha256?.lowercase()
        // Both sides are lowercased before comparing, so "AB12…" and "ab12…" match.
        if (arch.isNullOrBlank()) return Verdict(false, "SIGNATURE_UNREADABLE")
        // Only a certificate comparison that passed sets this. It stays false if neither
        // comparison could run.
        var verified = false
        val our = ourCertSha256?.lowercase()
        // An unreadable installed certificate skips this check instead of refusing; the pin alone
        // must then verify.
        if (!our.isNullOrBlank()) {
            // The APK must be signed by the same certificate as the running app.
            if (!arch.equals(our)) return Verdict(false, "SIGNATURE_MISMATCH")
            verified = true
        }
        val pinned = officialCertSha256?.lowercase()
        // The pin is ignored unless requireOfficial is set. When both checks run, the archive must
        // match both, so the installed and pinned certificates must be equal for any update to
        // pass.
        if (requireOfficial && !pinned.isNullOrBlank()) {
            // The APK must be signed by the pinned official key.
            if (!arch.equals(pinned)) return Verdict(false, "SIGNATURE_NOT_OFFICIAL")
            verified = true
        }
        // No check could be made → refuse fail-closed.
        if (!verified) return Verdict(false, "SIGNATURE_UNVERIFIABLE")

        // versionCode: unreadable → refuse fail-closed (cannot prove it isn't a downgrade).
        val arc = archiveVersionCode ?: return Verdict(false, "VERSION_UNREADABLE")
        // Anti-downgrade: never install an equal-or-older build.
        if (arc <= installedVersionCode) return Verdict(false, "DOWNGRADE_BLOCKED")
        return Verdict(true, null)
    }

    // --- real Android reads -------------------------------------------------

    /** This running app's versionCode (0 if unreadable). */
    fun installedVersionCode(context: Context): Long =
        runCatching {
            // getPackageInfo throws NameNotFoundException for an unknown package; runCatching
            // turns any failure into 0.
            longVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
        }.getOrNull() ?: 0L

    /** This running app's signing-cert SHA-256 (null if unreadable). */
    fun ownCertSha256(context: Context): String? =
        certSha256(signaturesOfInstalled(context, context.packageName))

    /** The APK archive's signing-cert SHA-256 (null if unparseable → refused). */
    fun archiveCertSha256(context: Context, apkPath: String): String? =
        certSha256(signaturesOfArchive(context, apkPath))

    /** The APK archive's versionCode (null if unparseable). */
    fun archiveVersionCode(context: Context, apkPath: String): Long? =
        runCatching {
            // runCatching is inline, so this return leaves archiveVersionCode itself with null
            // when the archive can't be parsed.
            val info = context.packageManager.getPackageArchiveInfo(apkPath, 0) ?: return null
            longVersionCode(info)
        }.getOrNull()

    /** The APK archive's package id (null if unparseable). */
    fun archivePackageName(context: Context, apkPath: String): String? =
        runCatching {
            context.packageManager.getPackageArchiveInfo(apkPath, 0)?.packageName
        }.getOrNull()

    @Suppress("DEPRECATION") // versionCode is deprecated on API 28+; used only below it
    private fun longVersionCode(info: PackageInfo): Long =
        if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()

    @Suppress("DEPRECATION") // signatures deprecated in favour of signingInfo on 28+; used on <28
    private fun signaturesOfArchive(context: Context, apkPath: String): Array<Signature>? {
        val pm = context.packageManager
        return if (Build.VERSION.SDK_INT >= 28) {
            pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNING_CERTIFICATES)
                ?.signingInfo?.let {
                    // With several signers the APK's current signers are used; otherwise the
                    // rotation history is used, whose index 0 is the original signing certificate.
                    // The installed read makes the same choice, so both hashes come from the same
                    // position.
                    if (it.hasMultipleSigners()) it.apkContentsSigners else it.signingCertificateHistory
                }
        } else {
            pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES)?.signatures
        }
    }

    @Suppress("DEPRECATION")
    private fun signaturesOfInstalled(context: Context, pkg: String): Array<Signature>? {
        val pm = context.packageManager
        return if (Build.VERSION.SDK_INT >= 28) {
            pm.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo?.let {
                    if (it.hasMultipleSigners()) it.apkContentsSigners else it.signingCertificateHistory
                }
        } else {
            pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures
        }
    }

    /** Primary signing cert SHA-256, lowercase hex; null if there is no usable cert. */
    private fun certSha256(signatures: Array<Signature>?): String? {
        // Only the first certificate is hashed; any other signers are not compared.
        val cert = signatures?.firstOrNull() ?: return null
        return runCatching {
            // "%02x" keeps leading zeros, giving 64 lowercase hex characters; byte 0x0a becomes
            // "0a".
            MessageDigest.getInstance("SHA-256")
                .digest(cert.toByteArray())
                .joinToString("") { "%02x".format(it) }
        }.getOrNull()
    }
}
