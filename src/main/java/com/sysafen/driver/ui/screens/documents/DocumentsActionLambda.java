/*
 * Packs one stored object and a variant into a single no-argument action class for the documents
 * screen.
 */
package com.sysafen.driver.ui.screens.documents;

import androidx.activity.compose.ManagedActivityResultLauncher;

import m0.a_2;

/** Click actions of the documents screen, picked by variant. */
public final class DocumentsActionLambda implements a_2 {
    public final int variant;
    public final Object source;

    public DocumentsActionLambda(Object source, int variant) {
        this.variant = variant; this.source = source;
    }

    @Override public final Object invoke() {
        // Variant 0 calls launchPicker with source as a launcher; any other value, such as 1,
        // calls loadDocuments; a mismatched source type throws ClassCastException.
        return variant == 0 ? DocumentsScreenKt$DocumentsScreen$5.launchPicker((ManagedActivityResultLauncher) source) : DocumentsScreenKt.loadDocuments((DocumentsViewModel) source);
    }
}
