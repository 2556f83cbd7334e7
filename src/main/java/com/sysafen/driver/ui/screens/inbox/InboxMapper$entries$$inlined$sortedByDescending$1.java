package com.sysafen.driver.ui.screens.inbox;

import V0.m;

import java.util.Comparator;

public final class InboxMapper$entries$$inlined$sortedByDescending$1<T> implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        // Passes right before left, reversing the order m.i gives for left then right.
        return m.i(((InboxEntry) right).getAt(), ((InboxEntry) left).getAt());
    }
}
