/*
 * Function2 wrapper that, when invoked with a Composer and an integer, calls one of three
 * KnowledgeScreenKt functions with the captured UI state, view model and changed value. The target
 * is fixed by kind at construction.
 */
package com.sysafen.driver.ui.screens.knowledge;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class KnowledgeScreenLambda implements Function2 {
    /**
     * 0 targets the content function, 1 the header, and any other value the list.
     */
    public final int kind;
    public final KnowledgeUiState state;
    public final KnowledgeViewModel viewModel;
    public final int changed;

    public KnowledgeScreenLambda(KnowledgeUiState state, KnowledgeViewModel viewModel, int changed, int kind) {
        this.kind = kind;
        this.state = state;
        this.viewModel = viewModel;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object forceObject) {
        Composer composer = (Composer) composerObject;
        // Unboxing throws on a null or non-Integer second argument, so callers must pass a real
        // Integer.
        int force = (Integer) forceObject;
        switch (kind) {
            case 0:
                return KnowledgeScreenKt.invokeKnowledgeContent(this.state, this.viewModel, this.changed, composer, force);
            case 1:
                return KnowledgeScreenKt.restartKnowledgeHeader(this.state, this.viewModel, this.changed, composer, force);
            default:
                return KnowledgeScreenKt.restartKnowledgeList(this.state, this.viewModel, this.changed, composer, force);
        }
    }
}
