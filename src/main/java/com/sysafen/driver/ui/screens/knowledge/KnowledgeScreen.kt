/*
 * Renders the knowledge base screen from one KnowledgeUiState stream exposed by
 * KnowledgeViewModel. KnowledgeScreen collects that state and picks a loading, offline, error or
 * content surface. KnowledgeContent then lays out the search field, category chips, the
 * collapsible article list and the ask block. Every user action goes straight to a view-model
 * method: query, category, toggle, question, ask, clearAnswer or load. Filtering, expansion and
 * the answer therefore only change once the view model publishes new state. The pick helper
 * chooses Arabic or English text by layout direction and falls back to whichever language is
 * non-blank.
 */
package com.sysafen.driver.ui.screens.knowledge

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Knowledge Base screen.
 *
 * - Category chips filter; a search box filters the articles visible in the section.
 * - Each article is a collapsible card (title; tap to expand the body).
 * - **Ask Knowledge** submits a question through [KnowledgeViewModel] and shows either the
 *   approved answer or the escalation message.
 *
 * Navigation is triggered through callbacks.
 */
@Composable
fun KnowledgeScreen(
    viewModel: KnowledgeViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null
) {
    // Collection is lifecycle-aware, so state updates are only gathered while the screen is at
    // least started, and each new value recomposes everything below.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Re-fetch whenever the screen resumes.
    RefreshOnResume { viewModel.load() }

    // Keyed on the flag, so the callback runs when sessionExpired turns true, including on first
    // composition if it is already true, and not again while it stays true.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    ScreenScaffold(
        title = stringResource(R.string.knowledge_title),
        onBack = onBack,
        onRefresh = viewModel::load
    ) { inner ->
        Box(
            modifier = Modifier.fillMaxSize().padding(inner),
            contentAlignment = Alignment.TopStart
        ) {
            // Branch order matters. Loading hides everything, even cached articles. The offline
            // and error screens appear only when no articles are held, so a failed refresh with
            // articles already loaded still shows the content.
            when {
                state.loading -> LoadingState()
                state.offline && state.articles.isEmpty() -> OfflineState(state.error) { viewModel.load() }
                // The non-null assertion is needed because state is a delegated property and
                // Kotlin cannot smart-cast it after the null check above.
                state.error != null && state.articles.isEmpty() -> ErrorState(state.error!!) { viewModel.load() }
                else -> Refreshable(refreshing = state.refreshing, onRefresh = viewModel::load) {
                    KnowledgeContent(state = state, model = viewModel)
                }
            }
        }
    }
}

// -- Content ------------------------------------------------------------------------------------------------------

@Composable
private fun KnowledgeContent(state: KnowledgeUiState, model: KnowledgeViewModel) {
    // Any right-to-left locale is passed on as the arabic flag that pick uses for choosing article
    // text.
    val rtl = AppLocale.isRtl()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = SCREEN_PADDING),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Gap(10)

        // An empty knowledge base replaces the search field, chips and list with a single card,
        // but the ask block below is still rendered.
        if (state.isEmpty) {
            PaperCard { Text(stringResource(R.string.knowledge_empty)) }
        } else {
            // The field shows only state.query, so typed text appears only after onQueryChange
            // feeds it back into state.
            SearchField(query = state.query, onQueryChange = model::onQueryChange)

            // The chip rail, including its All chip, is omitted entirely when there are no
            // categories.
            if (state.categories.isNotEmpty()) {
                Gap(10)
                CategoryChips(
                    categories = state.categories,
                    selected = state.category,
                    onSelect = model::selectCategory
                )
            }

            SectionLabel(stringResource(R.string.knowledge_articles))
            // visible is the already filtered list from state. When a search or category matches
            // nothing, the same empty text as an empty knowledge base is shown.
            val visible = state.visible
            if (visible.isEmpty()) {
                PaperCard { Text(stringResource(R.string.knowledge_empty)) }
            } else {
                PaperCard {
                    // A divider is drawn before every row except the first, so dividers sit only
                    // between articles.
                    visible.forEachIndexed { index, article ->
                        if (index > 0) RowDivider()
                        // Expansion is tracked by article key, so two articles sharing a key would
                        // expand and collapse together.
                        ArticleRow(
                            article = article,
                            arabic = rtl,
                            expanded = article.key in state.expanded,
                            onClick = { model.toggle(article.key) }
                        )
                    }
                }
            }
        }

        // Ask Knowledge block — rendered below the content.
        AskBlock(state = state, model = model)

        Gap(28)
    }
}

// -- Category chip rail -----------------------------------------------------------------------------------------

@Composable
private fun CategoryChips(
    categories: List<String>,
    selected: String?,
    onSelect: (String?) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The All chip stands for the null category and is highlighted only when no category is
        // selected.
        Chip(
            label = stringResource(R.string.knowledge_all),
            selected = selected == null,
            onClick = { onSelect(null) }
        )
        // Chips are matched to the selection by string equality, so a duplicated category name
        // would show two highlighted chips.
        categories.forEach { category ->
            Chip(
                label = category,
                selected = selected == category,
                onClick = { onSelect(category) }
            )
        }
    }
}

@Composable
private fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    val c = SysaFen.colors
    // The 999.dp radius exceeds half the chip height and yields a pill. Clipping before the
    // background rounds the fill, and clickable before padding makes the padded area tappable too.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(if (selected) c.accent else c.card)
            .clickable(onClick = onClick)
            .padding(horizontal = 13.dp, vertical = 7.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelLarge,
            color = if (selected) c.onAccent else c.label2
        )
    }
}

// -- Search -----------------------------------------------------------------------------------------------------

@Composable
private fun SearchField(query: String, onQueryChange: (String) -> Unit) {
    // The value is fully hoisted; this composable keeps no text of its own.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(stringResource(R.string.knowledge_search)) },
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        singleLine = true,
        shape = RoundedCornerShape(Radius.button),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = SysaFen.colors.accent,
            unfocusedBorderColor = SysaFen.colors.separator,
            cursorColor = SysaFen.colors.accent
        )
    )
}

// -- Article row (collapsible) ----------------------------------------------------------------------------------

@Composable
private fun ArticleRow(
    article: KnowledgeArticle,
    arabic: Boolean,
    expanded: Boolean,
    onClick: () -> Unit
) {
    val c = SysaFen.colors
    // The title falls back to the article key. For example, with titleAr and titleEn both null or
    // blank, pick returns null and article.key is shown.
    val title = pick(arabic, article.titleAr, article.titleEn) ?: article.key
    val body = pick(arabic, article.bodyAr, article.bodyEn)

    // The whole column is clickable, including the expanded body, so tapping the body text
    // collapses the article again.
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text all remaining width, which keeps the chevron pinned to the
            // end of the row.
            Column(Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.bodyLarge,
                    color = c.label
                )
                // The category line and its spacer appear whenever category is non-null, even if
                // it is an empty string.
                article.category?.let {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = it,
                        style = MaterialTheme.typography.labelSmall,
                        color = c.label2
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
            Icon(
                imageVector = if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = c.label3
            )
        }
        // An expanded article with a missing or blank body changes only its chevron; no body text
        // is drawn.
        if (expanded && !body.isNullOrBlank()) {
            Text(
                text = body,
                modifier = Modifier.fillMaxWidth().padding(start = 14.dp, end = 14.dp, bottom = 14.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = c.label2
            )
        }
    }
}

// -- Ask Knowledge block ----------------------------------------------------------------------------------------

@Composable
private fun AskBlock(state: KnowledgeUiState, model: KnowledgeViewModel) {
    val c = SysaFen.colors
    SectionLabel(stringResource(R.string.knowledge_ask_section))
    val answer = state.answer
    when {
        // Answer surface.
        answer != null -> {
            // A blank answer string is treated like a missing one.
            val approved = answer.answer?.takeIf { it.isNotBlank() }
            PaperCard {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    // Both conditions must hold. An answer flagged as answered but with blank text
                    // falls through to the escalation branch.
                    if (answer.knowledgeIsAnswered() && approved != null) {
                        // Answer label, the approved answer and its source badge.
                        Text(
                            text = stringResource(R.string.knowledge_answer),
                            style = MaterialTheme.typography.labelSmall,
                            color = c.label2
                        )
                        Gap(6)
                        Text(
                            text = approved,
                            style = MaterialTheme.typography.bodyLarge,
                            color = c.label
                        )
                        Gap(8)
                        Text(
                            text = stringResource(R.string.knowledge_answer_source),
                            style = MaterialTheme.typography.labelSmall,
                            color = c.accent
                        )
                    } else {
                        // The server message is preferred and the built-in escalation text is used
                        // only when that message is null or blank.
                        Text(
                            text = answer.message?.takeIf { it.isNotBlank() }
                                ?: stringResource(R.string.knowledge_escalated),
                            style = MaterialTheme.typography.bodyMedium,
                            color = c.label
                        )
                    }
                }
            }
            Gap(10)
            // The input form returns only once clearAnswer leaves state.answer null, because this
            // when chooses the branch solely on that value.
            PlainButton(stringResource(R.string.knowledge_ask_again), model::clearAnswer)
        }
        else -> {
            val question = state.question

            // The field sets no length limit itself. The counter shows state.questionCharsLeft
            // exactly as the view model computes it.
            OutlinedTextField(
                value = question,
                onValueChange = model::onQuestionChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(stringResource(R.string.knowledge_ask_placeholder)) },
                // Remaining-characters counter.
                supportingText = {
                    Text(stringResource(R.string.ss_chars_left, state.questionCharsLeft))
                },
                minLines = 3,
                shape = RoundedCornerShape(Radius.card),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = SysaFen.colors.accent,
                    unfocusedBorderColor = SysaFen.colors.separator,
                    cursorColor = SysaFen.colors.accent
                )
            )

            Gap(10)
            // Enabling is driven only by state.canAsk, and state.asking switches the button into
            // its loading look while a question is in flight.
            PrimaryButton(
                text = stringResource(R.string.knowledge_ask_send),
                onClick = model::ask,
                enabled = state.canAsk,
                loading = state.asking
            )

            // The ask error is shown only in the input branch, so it is hidden whenever an answer
            // is on screen.
            state.askError?.let { message ->
                Gap(10)
                Text(
                    text = message,
                    style = MaterialTheme.typography.bodyMedium,
                    color = c.red
                )
            }
        }
    }
}

// -- Shared helpers ---------------------------------------------------------------------------------------------

private fun pick(arabic: Boolean, ar: String?, en: String?): String? {
    // Worked example: with arabic true, ar = " " and en = "Hello", the preferred text is blank,
    // the Arabic check fails too, and "Hello" is returned.
    val preferred = if (arabic) ar else en
    if (!preferred.isNullOrBlank()) return preferred
    // The non-preferred fallback checks Arabic before English. When the preferred side is blank, a
    // non-blank Arabic string wins over English regardless of the flag.
    if (!ar.isNullOrBlank()) return ar
    if (!en.isNullOrBlank()) return en
    // Null is returned only when both languages are null or blank. Callers either supply their own
    // fallback, as the title does, or skip drawing, as the body does.
    return null
}
