/*
 * Builds the coach screen's state from two repository reads and runs a short question-and-answer
 * chat with a server assistant. Construction triggers load() and then seeds the chat with a
 * greeting. load() reads the dashboard and attendance together and turns the result into a
 * standing and a list of tips through standingOf() and tipsFor(). askAi() appends each question
 * and answer to the same state flow. The chat and the performance fields are independent parts of
 * one CoachUiState, each changed through copy() on the current value.
 */
package com.sysafen.driver.ui.screens.coach

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AttendanceRepository
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.DriverRepository
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Coach. All numbers come straight from existing
 * endpoints — [DriverRepository.dashboard] (account: total orders +
 * on-time rate) and [AttendanceRepository.attendance] (daily orders,
 * hours, shift state).
 *
 * Deliberately conservative: tips are only ever derived from values
 * we have, and having no data at all yields the neutral "build data
 * first" tip rather than inventing performance numbers.
 *
 * In-app AI calls the server-side assistant proxy
 * ([DriverRepository.askAssistant]) and appends question+answer to
 * an ephemeral chat list — no history is persisted.
 */
class CoachViewModel(
    private val driver: DriverRepository,
    private val attendance: AttendanceRepository,
    private val auth: AuthRepository,
) : ViewModel() {

    /**
     * Single source of truth for the screen; every writer goes through update{} so concurrent
     * coroutines merge their changes instead of overwriting each other.
     */
    private val _state = MutableStateFlow(CoachUiState())
    val state: StateFlow<CoachUiState> = _state.asStateFlow()

    init {
        load()
        seedAiGreeting()
    }

    /**
     * Replaces aiMessages outright, so it only makes sense before any question is asked, which
     * construction guarantees.
     */
    private fun seedAiGreeting() {
        val msg = AiChatMessage(
            "welcome_ai",
            "مرحباً بك يا كابتن! 👋 " +
                "أنا مساعدك الذكي في SysaFen. أنا مطلع لحظياً على تارجت منصتك، " +
                "حساب البونص والحوافز، وقواعد حماية الحساب من الحظر. " +
                "اختر سؤالاً سريعاً أو اكتب استفسارك مباشرة!",
            false,
        )
        _state.update { it.copy(aiMessages = listOf(msg)) }
    }

    /** Sends a question to the server-side assistant. */
    fun askAi(question: String) {
        val clean = question.trim()
        // Blank input is dropped, and a second question is refused while an answer is pending, so
        // at most one assistant request runs at a time.
        if (clean.isEmpty() || _state.value.isAiThinking) return

        val userMsg = AiChatMessage(
            java.util.UUID.randomUUID().toString(),
            clean,
            true,
        )
        // The question is shown and the thinking flag raised before the network call, so the UI
        // reacts immediately and the guard above blocks re-entry.
        _state.update { 
            it.copy(
                aiMessages = it.aiMessages + userMsg,
                isAiThinking = true,
                aiError = null,
            )
        }

        viewModelScope.launch {
            driver.askAssistant(clean)
                .onSuccess { res ->
                    val aiRes = AiChatMessage(
                        java.util.UUID.randomUUID().toString(),
                        res.answer ?: "تم استلام سؤالك وجاري المتابعة مع المشرف.",
                        false,
                    )
                    // A null answer still produces a reply bubble with fixed fallback text rather
                    // than leaving the question unanswered.
                    _state.update { 
                        it.copy(
                            aiMessages = it.aiMessages + aiRes,
                            isAiThinking = false,
                        )
                    }
                }
                .onFailure { e ->
                    val msg = when (e) {
                        is OfflineException -> "لا يوجد اتصال بالإنترنت"
                        else -> e.message ?: "تعذر استلام الرد، يرجى المحاولة لاحقاً"
                    }
                    // On failure the question stays in the list without an answer; only the error
                    // text and the cleared thinking flag report it.
                    _state.update { 
                        it.copy(
                            isAiThinking = false,
                            aiError = msg,
                        )
                    }
                }
        }
    }

    /**
     * Set only after a successful dashboard read; it keeps later refreshes from showing the full
     * loading state over content already on screen.
     */
    private var loadedOnce = false

    fun load() {
        // Loading is true only until the first success, while error and offline are reset on every
        // call.
        _state.update {
            it.copy(loading = !loadedOnce, error = null, offline = false)
        }
        viewModelScope.launch {
            // Both reads in parallel; neither failure blocks the other
            // (attendance is best-effort and may be null).
            val dashDef = async { driver.dashboard() }
            val attDef = async { attendance.attendance() }
            // Both results are awaited before anything is decided, so a slow attendance read
            // delays the screen even when the dashboard has already failed.
            val dash = dashDef.await()
            val att = attDef.await()

            // Only a dashboard failure aborts the load; an attendance failure falls through to
            // defaults of zero orders, zero hours and no active shift.
            dash.onFailure {
                fail(it)
                return@launch
            }
            loadedOnce = true
            val account = dash.getOrNull()?.account
            val onTime = account?.onTimeRate
            val daily = att.getOrNull()?.dailyOrders ?: 0
            val hours = att.getOrNull()?.hours ?: 0.0
            val standing = standingOf(onTime, daily, hours)
            _state.update {
                it.copy(
                    loading = false,
                    name = account?.displayName ?: "",
                    standing = standing,
                    onTimeRate = onTime,
                    ordersToday = daily,
                    ordersTotal = account?.totalOrders ?: 0,
                    hoursToday = hours,
                    onShift = att.getOrNull()?.shiftActive ?: false,
                    tips = tipsFor(
                        standing = standing,
                        onTime = onTime,
                        dailyOrders = daily,
                        hours = hours,
                        shiftActive = att.getOrNull()?.shiftActive ?: false,
                    ),
                )
            }
        }
    }

    /**
     * Picks one outcome per failure: an auth failure clears the stored session and sets
     * sessionExpired, offline sets the offline flag, and anything else shows its message or a
     * fixed fallback.
     */
    private fun fail(t: Throwable) {
        when {
            t is ApiException && t.isAuthFailure -> {
                auth.forgetSession()
                _state.update { it.copy(loading = false, sessionExpired = true) }
            }
            t is OfflineException ->
                _state.update {
                    it.copy(loading = false, error = t.message, offline = true)
                }
            else ->
                _state.update {
                    it.copy(
                        loading = false,
                        error = t.message ?: "تعذّر تحميل البيانات",
                    )
                }
        }
    }

    companion object {
        // Tunables: on-time rate thresholds (percent) and a full shift
        // day in hours.
        private const val ON_TIME_OK = 85.0
        private const val ON_TIME_STRONG = 95.0
        private const val HOURS_FULL_DAY = 8.0

        /**
         * Whole values drop the decimals and others keep one, e.g. 96.0 gives "96" and 87.46 gives
         * "87.5"; Locale.US keeps a dot separator and Western digits whatever the device locale
         * is.
         */
        private fun fmt(v: Double?): String = when {
            v == null -> "—"
            v % 1.0 == 0.0 -> v.toLong().toString()
            else -> "%.1f".format(Locale.US, v)
        }

        internal fun standingOf(onTime: Double?, dailyOrders: Int, hours: Double): Standing {
            // UNKNOWN needs all three inputs to be empty; e.g. no on-time rate but 3 orders today
            // still counts as known.
            if (onTime == null && dailyOrders == 0 && hours == 0.0) return Standing.UNKNOWN
            // Thresholds are checked from high to low: 97 gives STRONG, 90 gives STEADY, 70 gives
            // SLIPPING, and a missing rate with some activity defaults to STEADY.
            return when {
                onTime != null && onTime >= ON_TIME_STRONG -> Standing.STRONG
                onTime != null && onTime >= ON_TIME_OK -> Standing.STEADY
                onTime != null -> Standing.SLIPPING
                else -> Standing.STEADY
            }
        }

        /**
         * Rule-based, conservative tips (max 3). Only references
         * numbers we were given; never fabricates a metric. An UNKNOWN
         * standing yields the neutral "not enough data" tip
         * ("build data first").
         */
        internal fun tipsFor(
            standing: Standing,
            onTime: Double?,
            dailyOrders: Int,
            hours: Double,
            shiftActive: Boolean,
        ): List<CoachTip> {
            val out = mutableListOf<CoachTip>()

            // Exactly one standing tip is always added first, so it survives the final cap of
            // three.
            when (standing) {
                Standing.SLIPPING -> out += CoachTip(
                    title = "التزامك بالوقت تحت المستوى",
                    detail = "نسبة التزامك ${fmt(onTime)}%. التأخير المتكرر يظهر في تقييم " +
                        "الشهر ويؤثر على الحافز. ابدأ الوردية في وقتها وأبلغ الإدارة " +
                        "مبكراً لو واجهتك مشكلة.",
                    highlight = true,
                )
                Standing.STRONG -> out += CoachTip(
                    title = "أداؤك ممتاز",
                    detail = "التزامك ${fmt(onTime)}% — حافظ على هذا المعدل وأنت في طريقك " +
                        "للحافز الكامل.",
                )
                Standing.STEADY -> out += CoachTip(
                    title = "أداؤك جيد",
                    detail = "التزامك ${fmt(onTime)}%. رفعه فوق ${ON_TIME_STRONG}% يضعك " +
                        "في الشريحة الأعلى.",
                )
                Standing.UNKNOWN -> out += CoachTip(
                    title = "لا توجد بيانات كافية بعد",
                    detail = "ابدأ ورديتك وسجّل طلباتك، وسيظهر تقييمك هنا خلال أيام.",
                )
            }

            // An open shift reported at 10 or more hours gets a highlighted reminder to close it.
            if (shiftActive && hours >= 10.0) {
                out += CoachTip(
                    title = "ورديتك ما زالت مفتوحة",
                    detail = "مرّ أكثر من ${fmt(hours)} ساعة منذ بدايتها. لو انتهى وقت " +
                        "ورديتك فأنهِها حتى تُحتسب ساعاتك بشكل صحيح.",
                    highlight = true,
                )
            }
            // Zero orders during an open shift is flagged only when the standing is known, so a
            // brand-new driver sees just the neutral tip.
            if (standing != Standing.UNKNOWN && dailyOrders == 0 && shiftActive) {
                out += CoachTip(
                    title = "لم تُسجَّل طلبات اليوم",
                    detail = "ورديتك مفتوحة بدون طلبات حتى الآن. لو كان هناك خلل في " +
                        "احتساب الطلبات، افتح تذكرة فوراً بدل انتظار نهاية الشهر.",
                    highlight = true,
                )
            }
            // Added only while there is room; e.g. STEADY, open shift, 0 orders and 5 hours gives
            // the standing tip, the zero-orders tip and then this one, since 5 lies in 0.1..7.0,
            // for three in total.
            if (out.size < 3 && hours in 0.1..(HOURS_FULL_DAY - 1)) {
                out += CoachTip(
                    title = "أمامك وقت اليوم",
                    detail = "سجّلت ${fmt(hours)} ساعة حتى الآن. إكمال ساعات اليوم يحسّن " +
                        "متوسط الشهر.",
                )
            }
            // Caps the list at three; by the check above, at most three tips can be added anyway.
            return out.take(3)
        }
    }
}
