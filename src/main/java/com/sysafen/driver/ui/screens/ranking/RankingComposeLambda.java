/*
 * Forwards a captured ranking UI state and changed value to either the own-rank plate helper or
 * the full ranking content helper when invoked with a composer.
 */
package com.sysafen.driver.ui.screens.ranking;

import androidx.compose.runtime.Composer;

import functions.Function2;

public final class RankingComposeLambda implements Function2 {

    public final RankingUiState state;
    /** Selects which call this instance forwards to. */
    public final int value;
    public final int changed;

    public RankingComposeLambda(RankingUiState rankingUiState, int changed, int value) {
        this.value = value;
        this.state = rankingUiState;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        // Only value 0 selects myRankPlate, and any other value renders rankingContent instead.
        switch (this.value) {
            case 0:
                return RankingScreenKt.myRankPlate(this.state, this.changed, (Composer) composer, (int) force);
            default:
                return RankingScreenKt.rankingContent(this.state, this.changed, (Composer) composer, (int) force);
        }
    }
}
