/*
 * Holds four untyped values and an integer variant, then runs one of three bodies when it is
 * invoked with a scope. Variant 0 passes the values to the app-control lifecycle effect with a
 * DisposableEffectScope. Variant 1 builds the advances list, and any other variant builds the
 * wallet list, each with a LazyListScope. The values are cast only inside invoke, so their order
 * and types must match the variant chosen at construction.
 */
package com.sysafen.driver.ui.control;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.lifecycle.LifecycleOwner;

import com.sysafen.driver.data.remote.AdvancesDto;
import com.sysafen.driver.data.remote.WalletDto;
import com.sysafen.driver.di.AppContainer;
import com.sysafen.driver.ui.screens.advances.AdvancesScreenKt;
import com.sysafen.driver.ui.screens.advances.AdvancesViewModel;
import com.sysafen.driver.ui.screens.wallet.WalletScreenKt;
import com.sysafen.driver.ui.screens.wallet.WalletUiState;
import com.sysafen.driver.ui.theme.SysaFenColors;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

/**
 * One-argument lambda shared by several screens; {@code variant} selects the body.
 */
public final class AppControlScreenLambda implements Function1 {
    public final int variant;
    /**
     * These four slots have no fixed meaning; each branch of invoke reads them as different types,
     * for example a LifecycleOwner for variant 0 but a List for variant 1. A value of the wrong
     * type only fails, with a ClassCastException, when invoke runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public AppControlScreenLambda(Object first, Object second, Object third, Object fourth, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object scope) {
        // The caller must pass the scope kind the stored variant expects: a DisposableEffectScope
        // for 0, and a LazyListScope for 1 and every other value.
        switch (this.variant) {
            case 0:
                return AppControlBootstrapKt.appControlLifecycleEffect((LifecycleOwner) this.first, (CoroutineScope) this.second, (AppContainer) this.third, (Context) this.fourth, (DisposableEffectScope) scope);
            case 1:
                return AdvancesScreenKt.advancesListContent((List) this.first, (List) this.second, (AdvancesDto) this.third, (AdvancesViewModel) this.fourth, (LazyListScope) scope);
            default:
                return WalletScreenKt.walletListContent((WalletUiState) this.first, (WalletDto) this.second, (List) this.third, (SysaFenColors) this.fourth, (LazyListScope) scope);
        }
    }
}
