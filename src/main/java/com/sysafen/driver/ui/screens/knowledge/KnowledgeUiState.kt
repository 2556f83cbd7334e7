package com.sysafen.driver.ui.screens.knowledge

import com.sysafen.driver.data.remote.KnowledgeAnswerDto

/** Everything the screen renders. Derived values (filtering, counters) live on this state. */
data class KnowledgeUiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val articles: List<KnowledgeArticle> = emptyList(),
    val error: String? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
    val query: String = "",
    val category: String? = null,
    val expanded: Set<String> = emptySet(),
    val question: String = "",
    val asking: Boolean = false,
    val answer: KnowledgeAnswerDto? = null,
    val askError: String? = null,
) {
    /**
     * Keeps first-appearance order. Articles without a category are left out.
     */
    val categories: List<String> get() = articles.mapNotNull { it.category }.distinct()

    val visible: List<KnowledgeArticle> get() = filterArticles(articles, category, query)

    /** True once loaded without error or offline state and there are no articles at all. */
    val isEmpty: Boolean get() = !loading && error == null && !offline && articles.isEmpty()

    /**
     * Needs some non-whitespace text, but the 500 limit counts the untrimmed length, spaces
     * included.
     */
    val canAsk: Boolean get() = !asking && question.trim().length > 0 && question.length <= 500

    /**
     * Goes negative past the limit, e.g. 503 characters gives -3.
     */
    val questionCharsLeft: Int get() = 500 - question.length
}
