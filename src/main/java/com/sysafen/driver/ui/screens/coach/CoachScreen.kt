/*
 * Renders the driver coaching screen from the CoachUiState flow of a CoachViewModel. CoachScreen
 * collects that state and registers vm.load for refresh on resume and for the scaffold's refresh
 * action. It also forwards session expiry and picks one of four bodies in a fixed priority order.
 * CoachContent stacks a verdict card, an AI chat card, a row of figures, the tips and a support
 * button. The chat card keeps only the unsent draft locally and hands questions upward through
 * vm.askAi, while the view model supplies the message list, the thinking flag and the AI error
 * that the card reads back. The private Double.trim helper formats the numeric figures.
 */
package com.sysafen.driver.ui.screens.coach

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import java.util.Locale

/**
 * شاشة المدرّب: تعرض حالة التحميل أو عدم الاتصال أو الخطأ، وإلا محتوى المدرّب.
 */
@Composable
fun CoachScreen(vm: CoachViewModel, onSessionExpired: () -> Unit, onAskSupport: () -> Unit, onBack: (() -> Unit)? = null) {
    // Every new state value recomposes the screen, and with the default minimum lifecycle state
    // the flow is collected only while the screen is at least STARTED.
    val s by vm.state.collectAsStateWithLifecycle()
    // إعادة جلب المعلومات عند العودة للشاشة.
    RefreshOnResume { vm.load() }
    // The effect is keyed on the flag's value, so it restarts only when sessionExpired changes,
    // not on every recomposition. onSessionExpired therefore fires once when the flag turns true,
    // and a change back to false relaunches the effect without calling it.
    LaunchedEffect(s.sessionExpired) { if (s.sessionExpired) onSessionExpired() }
    ScreenScaffold(title = "المدرّب والذكاء الاصطناعي", onBack = onBack, onRefresh = vm::load) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // The branch order sets priority: loading beats offline, and offline beats error. With
            // loading = true and error = "x" the spinner shows. OfflineState receives s.error as
            // given, and that value may be null.
            when {
                s.loading -> LoadingState()
                s.offline -> OfflineState(s.error, vm::load)
                // s is a delegated property, so the compiler cannot smart-cast s.error after the
                // null test in this branch's condition, and the !! rests on that test.
                s.error != null -> ErrorState(s.error!!, vm::load)
                else -> CoachContent(s, onAskSupport, vm::askAi)
            }
        }
    }
}

/**
 * محتوى شاشة المدرّب: بطاقة التقييم، بطاقة المساعد الذكي، الإحصائيات، النصائح، وزر التواصل مع الدعم.
 */
@Composable
private fun CoachContent(s: CoachUiState, onAskSupport: () -> Unit, onAskAi: (String) -> Unit) {
    val c = SysaFen.colors
    // The padding comes after verticalScroll, so it sits inside the scrolled content and scrolls
    // with it, and the larger bottom value leaves room under the last line of text.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 28.dp)) {
        Verdict(s)
        Spacer(Modifier.height(16.dp))
        AiChatCard(s, onAskAi)
        Spacer(Modifier.height(18.dp))
        Figures(s)
        Spacer(Modifier.height(22.dp))
        Text("نصائح إضافية لك اليوم", color = c.label2, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.height(10.dp))
        // The spacer is added only before the second and later tips, giving 10dp gaps between
        // cards and none above the first. An empty list leaves the heading with nothing under it.
        s.tips.forEachIndexed { i, tip ->
            if (i > 0) Spacer(Modifier.height(10.dp))
            TipCard(tip)
        }
        // زر التواصل مع الدعم، متبوعاً بسطر توضيحي.
        Spacer(Modifier.height(24.dp))
        Button(onClick = onAskSupport, Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(Radius.button), colors = ButtonDefaults.buttonColors(containerColor = c.accent, contentColor = androidx.compose.ui.graphics.Color.White)) {
            Icon(Icons.Default.AutoAwesome, null, Modifier.size(17.dp)); Spacer(Modifier.width(8.dp)); Text("لديك سؤال؟ تواصل مع الدعم")
        }
        Spacer(Modifier.height(8.dp))
        Text("يفتح تذكرة دعم رسمية يصل ردّ الإدارة والمشرف هنا وفي تذاكرك.", Modifier.fillMaxWidth(), color = c.label3, style = MaterialTheme.typography.labelSmall, textAlign = TextAlign.Center)
    }
}

/**
 * بطاقة محادثة مع المساعد الذكي: شريط عنوان، لائحة أسئلة جاهزة، عرض الرسائل، رسالة انتظار، رسالة الخطأ، إدخال نصي وزر إرسال.
 */
@Composable
private fun AiChatCard(s: CoachUiState, onAskAi: (String) -> Unit) {
    val c = SysaFen.colors
    // The draft is held with remember, so it is lost whenever this card leaves composition. That
    // happens, for example, when CoachScreen switches to the loading, offline or error branch.
    var aiInput by remember { mutableStateOf("") }
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(Radius.card))
        .background(c.card).border(1.dp, c.purple.copy(alpha = 0.35f), RoundedCornerShape(Radius.card)).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).background(c.purple.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center) {
                Icon(Icons.Default.AutoAwesome, null, Modifier.size(20.dp), tint = c.purple)
            }
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text("المساعد الذكي (AI Copilot)", color = c.label, style = MaterialTheme.typography.titleMedium)
                Text("ردود فورية ومعتمدة عن منصتك وتارجتك وحماية حسابك", color = c.label2, style = MaterialTheme.typography.labelSmall)
            }
        }
        Spacer(Modifier.height(14.dp))

        // جاهزة (Quick Prompt Chips)
        val quickPrompts = listOf(
            "\uD83C\uDFAF تارجت اليوم",
            "\uD83D\uDCB0 حساب البونص",
            "\uD83D\uDEE1\uFE0F تجنب الحظر",
            "\uD83D\uDCB5 سياسة الكاش",
            "\uD83D\uDC68\u200D\uD83D\uDCBC مشرف منصتي"
        )
        // صف أفقي قابل للتمرير
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Tapping a chip calls onAskAi directly and leaves the typed draft in aiInput
            // untouched.
            for (prompt in quickPrompts) {
                Box(
                    Modifier.clip(RoundedCornerShape(999.dp))
                        .background(c.fill).border(1.dp, c.separator, RoundedCornerShape(999.dp))
                        .clickable { onAskAi(prompt) }
                        .padding(horizontal = 12.dp, vertical = 7.dp)
                ) {
                    Text(prompt, color = c.label, style = MaterialTheme.typography.labelSmall)
                }
            }
        }

        Spacer(Modifier.height(14.dp))

        // المحادثة
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(Radius.card)).background(c.fill).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Only the newest six messages are drawn, while older ones stay in the state. With
            // nine messages, positions 3 through 8 show, and with fewer than six all of them show.
            s.aiMessages.takeLast(6).forEach { msg ->
                val isUser = msg.isUser
                // Start and End follow the layout direction, so user messages sit on the trailing
                // side and assistant replies on the leading side.
                Column(Modifier.fillMaxWidth(), horizontalAlignment = if (isUser) Alignment.End else Alignment.Start) {
                    Box(
                        Modifier.clip(RoundedCornerShape(12.dp))
                            .background(if (isUser) c.purple.copy(alpha = 0.15f) else c.card)
                            .padding(12.dp)
                    ) {
                        Text(
                            if (isUser) msg.text else "\uD83E\uDD16 " + msg.text,
                            color = if (isUser) c.purple else c.label,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            // The thinking row and the error line are checked independently, so both can appear at
            // once below the messages.
            if (s.isAiThinking) {
                Row(Modifier.padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.size(16.dp), color = c.purple, strokeWidth = 2.dp)
                    Spacer(Modifier.width(8.dp))
                    Text("المساعد الذكي يجهز الرد المعتمد...", color = c.purple, style = MaterialTheme.typography.labelSmall)
                }
            }
            if (s.aiError != null) {
                Text("⚠️ ${s.aiError}", color = c.orange, style = MaterialTheme.typography.labelSmall)
            }
        }

        Spacer(Modifier.height(12.dp))

        // لوحة الإدخال النصي
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = aiInput,
                onValueChange = { aiInput = it },
                placeholder = { Text("اكتب سؤالك للمساعد الذكي...", color = c.label3, style = MaterialTheme.typography.bodyMedium) },
                modifier = Modifier.weight(1f),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = c.label,
                    unfocusedTextColor = c.label,
                    focusedBorderColor = c.purple,
                    unfocusedBorderColor = c.separator
                )
            )
            Spacer(Modifier.width(8.dp))
            // The send button does nothing for empty or whitespace-only input. Otherwise it copies
            // the text before clearing the field, so the question passed to onAskAi is the typed
            // value and not the emptied one.
            IconButton(
                onClick = {
                    if (aiInput.isNotBlank()) {
                        val question = aiInput
                        aiInput = ""
                        onAskAi(question)
                    }
                },
                Modifier.size(48.dp).clip(RoundedCornerShape(12.dp)).background(c.purple)
            ) { Icon(Icons.AutoMirrored.Filled.Send, null, tint = Color.White) }
        }
    }
}

/**
 * بطاقة التقييم: أيقونة المدرّب، التحية، وجملة تقييم الأداء بلون حسب الحالة.
 */
@Composable
private fun Verdict(s: CoachUiState) {
    val c = SysaFen.colors
    // There is no else branch, so this when must cover every Standing value, and a new value would
    // need its own sentence and colour here.
    val (text, color) = when (s.standing) {
        Standing.STRONG   -> "أداؤك اليوم ممتاز." to c.green
        Standing.STEADY   -> "أداؤك اليوم جيد." to c.accent
        Standing.SLIPPING -> "أداؤك يحتاج انتباهاً." to c.orange
        Standing.UNKNOWN  -> "لم نجمع بيانات كافية بعد." to c.label2
    }
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(Radius.button)).background(c.card).padding(20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(34.dp).clip(RoundedCornerShape(999.dp)).background(c.accentSoft), contentAlignment = Alignment.Center) {
                Icon(Icons.Default.AutoAwesome, null, Modifier.size(18.dp), tint = c.accent)
            }
            Spacer(Modifier.width(10.dp))
            Text("SysaFen Coach", color = c.label2, style = MaterialTheme.typography.labelSmall)
        }
        Spacer(Modifier.height(16.dp))
        // A blank name shows the welcome phrase alone. A non-blank name shows the greeting word
        // followed by the name, so a name "Sami" yields the greeting plus " Sami".
        val who = s.name.ifBlank { "أهلاً بك" }
        Text(if (s.name.isNotBlank()) "أهلاً $who" else who, color = c.label, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(4.dp))
        Text(text, color = color, style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * عنصر إحصائية واحد يتضمن أيقونة وقيمة ونص توضيحي داخل مربع ذي زوايا ناعمة.
 */
@Composable
private fun Figure(modifier: Modifier, icon: androidx.compose.ui.graphics.vector.ImageVector, label: String, value: String, tint: androidx.compose.ui.graphics.Color) {
    // The caller's modifier starts the chain, so the weight from the parent Row applies before
    // clip, background and padding.
    val c = SysaFen.colors
    Column(modifier.clip(RoundedCornerShape(Radius.card)).background(c.card).padding(horizontal = 8.dp, vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        androidx.compose.material3.Icon(icon, null, Modifier.size(16.dp), tint = c.label3)
        Spacer(Modifier.height(7.dp))
        Text(value, color = tint, style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(2.dp))
        Text(label, color = c.label2, style = MaterialTheme.typography.labelSmall, textAlign = TextAlign.Center)
    }
}

/**
 * يعرض صف الإحصائيات: الالتزام، عدد الطلبات اليوم، وساعات العمل اليوم.
 */
@Composable
private fun Figures(s: CoachUiState) {
    val c = SysaFen.colors
    // A null rate shows a dash. Otherwise the value goes through trim and gets a percent sign, so
    // 92.0 gives "92%" and 87.46 gives "87.5%".
    val onTime = s.onTimeRate?.let { "${it.trim()}%" } ?: "—"
    // Only STRONG and SLIPPING change the colour of the rate, while STEADY and UNKNOWN fall back
    // to the normal label colour.
    val standingColor = when (s.standing) {
        Standing.STRONG   -> c.green
        Standing.SLIPPING -> c.orange
        else              -> c.label
    }
    // All three figures get weight 1f, so they share the row width equally and align at the top
    // when their labels wrap to different heights.
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        Figure(Modifier.weight(1f), Icons.AutoMirrored.Filled.TrendingUp, "الالتزام", onTime, standingColor)
        Figure(Modifier.weight(1f), Icons.Default.Inventory2, "طلبات اليوم", "${s.ordersToday}", c.label)
        // Hours use the same trim rule, so 7.0 shows "7" and 7.46 shows "7.5", and orders are
        // shown as the plain value of ordersToday.
        Figure(Modifier.weight(1f), Icons.Default.Schedule, "ساعات اليوم", s.hoursToday.trim(), c.label)
    }
}

/**
 * يعرض تلميحة واحدة من النصائح: لون مختلف للتحذيرات أو العادي، عنوان، ونص التلميحة.
 */
@Composable
private fun TipCard(tip: CoachTip) {
    val c = SysaFen.colors
    // The single highlight flag drives the tint, the background and the icon together: highlighted
    // tips get the orange warning look, and others get the accent colour with the normal icon.
    val tint = if (tip.highlight) c.orange else c.accent
    val bg = if (tip.highlight) c.orangeSoft else c.card
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(Radius.card)).background(bg).padding(16.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        androidx.compose.material3.Icon(if (tip.highlight) Icons.Default.WarningAmber else Icons.Default.AutoAwesome,
            null, Modifier.size(18.dp), tint = tint)
        Spacer(Modifier.width(12.dp))
        Column(horizontalAlignment = Alignment.Start) {
            Text(tip.title, color = c.label, style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(5.dp))
            Text(tip.detail, color = c.label2, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** يعرض الرقم بلا كسور إن كان صحيحاً، وإلا بمنزلة عشرية واحدة. */
private fun Double.trim() = if (this % 1.0 == 0.0) toLong().toString() else String.format(Locale.US, "%.1f", this)
