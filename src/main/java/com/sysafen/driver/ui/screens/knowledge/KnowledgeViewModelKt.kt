@file:JvmName("KnowledgeViewModelKt")

package com.sysafen.driver.ui.screens.knowledge

import com.sysafen.driver.data.remote.KnowledgeAnswerDto
import java.util.Locale

/** Longest question the input field accepts. */
internal const val KNOWLEDGE_QUESTION_MAX = 500

/**
 * Client-side search over the loaded articles: keeps those in [category] (when set) whose title
 * or body, in either language, contains the trimmed query, ignoring case.
 */
internal fun filterArticles(
    articles: List<KnowledgeArticle>,
    category: String?,
    query: String,
): List<KnowledgeArticle> {
    // The query is trimmed and lowercased once, and each field is lowercased with the same default
    // locale, so the case folding matches.
    val needle = query.trim().lowercase(Locale.getDefault())
    return articles.filter { article ->
        if (category != null && article.category != category) return@filter false
        // A blank query keeps every article that passed the category check.
        if (needle.isEmpty()) return@filter true
        // A match in any one of the four fields is enough.
        listOf(article.titleAr, article.titleEn, article.bodyAr, article.bodyEn).any { field ->
            field.orEmpty().lowercase(Locale.getDefault()).contains(needle)
        }
    }
}

/**
 * True when there is a non-blank answer that was either answered or not escalated.
 */
internal fun KnowledgeAnswerDto?.knowledgeIsAnswered(): Boolean =
    this != null && answer?.trim().orEmpty().isNotEmpty() && (answered || !escalated)
