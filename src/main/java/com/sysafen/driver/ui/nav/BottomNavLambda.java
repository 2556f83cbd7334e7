/*
 * Captures the navigation controller, the item list, the expanded flag, the badge map, the
 * selected index and a mask so that one of three bottom-bar composables can be run again with a
 * Composer and an Integer change flag. Every branch forwards the same six values in the same
 * order; only the target function differs. Variant 0 restarts the bar itself, variant 1 its items,
 * and any other value its content.
 */
package com.sysafen.driver.ui.nav;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavHostController;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function2;

/**
 * Relance de recomposition des composables de la barre de navigation ; {@code variant} choisit lequel.
 */

public final class BottomNavLambda implements Function2 {

    public final NavHostController controller;
    /**
     * items and badges are raw types; their element types are fixed only by what BottomNavKt
     * expects.
     */
    public final List items;
    public final boolean expanded;
    public final Map badges;
    /**
     * Forwarded as given; this class does not check it against the size of items.
     */
    public final int selectedIndex;
    public final int mask;
    public final int variant;

    public BottomNavLambda(NavHostController controller, List items, boolean expanded, Map badges, int selectedIndex, int mask, int variant) {
        this.variant = variant;
        this.controller = controller;
        this.items = items;
        this.expanded = expanded;
        this.badges = badges;
        this.selectedIndex = selectedIndex;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Any variant other than 0 or 1, including a negative value, falls to
        // bottomBarContentRecompose.
        switch (this.variant) {
            case 0:
                return BottomNavKt.bottomBarRecompose(this.controller, this.items, this.expanded, this.badges, this.selectedIndex, this.mask, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return BottomNavKt.bottomBarItemsRecompose(this.controller, this.items, this.expanded, this.badges, this.selectedIndex, this.mask, (Composer) composer, ((Integer) changed).intValue());
            default:
                return BottomNavKt.bottomBarContentRecompose(this.controller, this.items, this.expanded, this.badges, this.selectedIndex, this.mask, (Composer) composer, ((Integer) changed).intValue());
        }
    }

}
