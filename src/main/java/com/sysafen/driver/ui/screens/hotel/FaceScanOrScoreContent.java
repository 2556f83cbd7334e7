/*
 * Captures the arguments of a composable call so invoke(composer, int) can issue it again. Kind 0
 * forwards a String with both flags and modifierBits to
 * FaceAttendanceScannerDialogKt.scanStatusRecompose; any other kind forwards a List the same way
 * to ScoreScreenKt.invokeNoteGroup. Both branches append the Composer and the unboxed Integer
 * after the captured values.
 */
package com.sysafen.driver.ui.screens.hotel;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.score.ScoreScreenKt;

import java.util.List;

import m0.e_2;

public final class FaceScanOrScoreContent implements e_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    /**
     * A String for kind 0 and a List for every other kind; a mismatch fails in the cast inside
     * invoke().
     */
    public final Object content;
    public final boolean flagA;
    public final boolean flagB;
    /**
     * Passed through unchanged as the int argument just before the Composer; invoke() never reads
     * it itself.
     */
    public final int modifierBits;

    /**
     * The first int is stored as modifierBits and the last as kind, so new
     * FaceScanOrScoreContent(list, a, b, 5, 1) takes the score branch with 5 passed through.
     */
    public FaceScanOrScoreContent(Object obj, boolean z, boolean z2, int i, int i2) {
        this.kind = i2;
        this.content = obj;
        this.flagA = z;
        this.flagB = z2;
        this.modifierBits = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // The second argument must be a boxed Integer; unboxing a null throws
                // NullPointerException.
                int intValue = ((Integer) obj2).intValue();
                boolean z = this.flagB;
                int i = this.modifierBits;
                return FaceAttendanceScannerDialogKt.scanStatusRecompose((String) this.content, this.flagA, z, i, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                boolean z2 = this.flagB;
                int i2 = this.modifierBits;
                return ScoreScreenKt.invokeNoteGroup((List) this.content, this.flagA, z2, i2, composer2, intValue2);
        }
    }
}
