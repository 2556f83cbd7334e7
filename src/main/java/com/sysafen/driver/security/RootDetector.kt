package com.sysafen.driver.security

/**
 * Pure root evaluation over signals collected by [DeviceIntegrity]: installed root-manager packages
 * and the build properties `ro.build.tags`, `ro.debuggable` and `ro.secure`.
 */
object RootDetector {

    /** Root-manager and superuser apps whose presence marks a rooted device. */
    val ROOT_PACKAGES: List<String> = listOf(
        "com.topjohnwu.magisk",
        "io.github.huskydg.magisk",
        "me.weishu.kernelsu",
        "me.bmax.apatch",
        "eu.chainfire.supersu",
        "com.koushikdutta.superuser",
        "com.noshufou.android.su",
        "com.noshufou.android.su.elite",
        "com.thirdparty.superuser",
        "com.yellowes.su",
        "com.kingroot.kinguser",
        "com.kingo.root",
        "com.zhiqupk.root.global",
        "com.smedialink.oneclickroot",
        "com.alephzain.framaroot",
    )

    /** The evaluation: rooted when any [signals] were found. */
    data class Verdict(val rooted: Boolean, val signals: List<String>) {
        /** The signals as one line, for the log and the blocked screen. */
        fun asReport(): String = signals.joinToString(", ")
    }

    /**
     * The root signals among [installed] packages and build [props]: each root manager found, a
     * build signed with test keys, a debuggable build, an insecure (root adb) build.
     */
    fun collect(installed: Set<String>, props: Map<String, String>): List<String> = buildList {
        addAll(installed.filter { it in ROOT_PACKAGES }.sorted().map(::mapCandidate))
        if (props["ro.build.tags"].orEmpty().contains("test-keys")) add("ro.build.tags=test-keys")
        if (props["ro.debuggable"] == "1") add("ro.debuggable=1")
        if (props["ro.secure"] == "0") add("ro.secure=0")
    }

    fun evaluate(signals: List<String>): Verdict = Verdict(rooted = signals.isNotEmpty(), signals = signals)

    /** The signal an installed root-manager package raises. */
    fun mapCandidate(packageName: String): String = "package:$packageName"
}
