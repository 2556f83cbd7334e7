/*
 * Holds all state for the help-center screen in one StateFlow, changing it only through atomic
 * updates. Construction starts an article load, and later loads refresh the list. Each load maps
 * the returned items to articles in order, then routes any failure through fail. ask sends the
 * trimmed question in its own coroutine and handles its failures inline. Both paths call
 * onSessionLost on an auth failure.
 */
package com.sysafen.driver.ui.screens.knowledge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.ui.nav.SelfServiceGateway
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Help center: the article library for browsing plus the assistant that answers questions.
 * An auth failure from either call invokes [onSessionLost] and marks the session as expired.
 */
class KnowledgeViewModel(
    private val gateway: SelfServiceGateway,
    private val onSessionLost: () -> Unit,
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    /**
     * Read on every launch, so a supplied testScope replaces viewModelScope and runs the
     * coroutines outside the ViewModel lifecycle.
     */
    private val work: CoroutineScope get() = testScope ?: viewModelScope

    private val _state = MutableStateFlow(KnowledgeUiState())
    val state: StateFlow<KnowledgeUiState> = _state.asStateFlow()

    /**
     * Set only by a successful load. After a failed first load, a retry still shows the
     * full-screen loading state, while later refreshes keep showing the current articles.
     */
    private var loadedOnce = false

    init {
        load()
    }

    fun load() {
        // Runs before the request starts, so a retry never shows a stale error or offline flag.
        // For example, if the first load failed, loadedOnce is still false, so the retry shows
        // full-screen loading again.
        _state.update {
            it.copy(
                loading = !loadedOnce,
                refreshing = true,
                error = null,
                offline = false,
            )
        }

        work.launch {
            // Each article is built from its DTO and its position in the response, so the first
            // item gets index 0.
            gateway.knowledge().fold(
                onSuccess = { dtos ->
                    loadedOnce = true
                    val articles = dtos.mapIndexed { i, dto -> KnowledgeArticle.of(dto, i) }
                    _state.update {
                        // Drop a selected category that no longer exists among the loaded articles.
                        val keptCategory = it.category?.takeIf { c -> articles.any { a -> a.category == c } }
                        // Replaces the article list entirely, while query, expanded keys and
                        // question survive a refresh.
                        it.copy(
                            loading = false,
                            refreshing = false,
                            articles = articles,
                            category = keptCategory,
                        )
                    }
                },
                onFailure = { e -> _state.update { fail(it, e) } },
            )
        }
    }

    fun onQueryChange(v: String) = _state.update { it.copy(query = v) }

    /** Selecting the active category again clears the filter. */
    fun selectCategory(category: String?) = _state.update {
        // With "A" active, selecting "A" gives null and selecting "B" gives "B". Passing null
        // always clears the filter.
        it.copy(category = if (it.category == category) null else category)
    }

    fun toggle(key: String) = _state.update {
        // Treats expanded as a set of keys, so the same call opens and closes an item.
        it.copy(expanded = if (key in it.expanded) it.expanded - key else it.expanded + key)
    }

    /**
     * A 600-character paste keeps only the first 500. Clearing askError hides an old failure as
     * soon as the user edits.
     */
    fun onQuestionChange(v: String) =
        _state.update { it.copy(question = v.take(KNOWLEDGE_QUESTION_MAX), askError = null) }

    fun clearAnswer() = _state.update { it.copy(answer = null, askError = null, question = "") }

    fun ask() {
        // The request uses this snapshot's question, so edits made while asking don't change what
        // is sent.
        val current = _state.value
        if (!current.canAsk) return
        // Clears the previous answer so the old reply never sits beside the new request.
        _state.update { it.copy(asking = true, answer = null, askError = null) }
        work.launch {
            gateway.ask(current.question.trim()).fold(
                onSuccess = { dto -> _state.update { it.copy(asking = false, answer = dto) } },
                onFailure = { e ->
                    if (e is ApiException && e.isAuthFailure) {
                        onSessionLost()
                        _state.update { it.copy(asking = false, sessionExpired = true) }
                    } else {
                        _state.update {
                            // Falls back to a fixed message only when the exception has no
                            // message.
                            it.copy(asking = false, askError = e.message ?: "تعذّر إرسال السؤال")
                        }
                    }
                },
            )
        }
    }

    private fun fail(state: KnowledgeUiState, e: Throwable): KnowledgeUiState = when {
        // Auth is checked before offline, so an auth failure never sets error. onSessionLost runs
        // inside the update lambda.
        e is ApiException && e.isAuthFailure -> {
            onSessionLost()
            state.copy(loading = false, refreshing = false, sessionExpired = true)
        }
        // An offline failure stores e.message as it is, even when null, and sets offline instead
        // of using a fallback text.
        e is OfflineException -> state.copy(
            loading = false,
            refreshing = false,
            error = e.message,
            offline = true,
        )
        else -> state.copy(
            loading = false,
            refreshing = false,
            error = e.message ?: "تعذّر تحميل مركز المعرفة",
        )
    }
}
