/*
 * Holds the captured arguments of six different card, tile or screen composables and replays them
 * on invoke with the supplied Composer and changed value. Each typed constructor fixes kind and
 * fills the shared payload, label and callback slots. The first constructor takes kind from the
 * caller and is the only way to get kinds 2 and 3. invoke casts the slots back according to kind,
 * so a slot's meaning depends on kind: for example, label is a String for the step button but a
 * Modifier for the quick-action tile.
 */
package com.sysafen.driver.ui.screens.attendance;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.sysafen.driver.config.QuickAction;
import com.sysafen.driver.tracking.TrackingSnapshot;
import com.sysafen.driver.ui.screens.bonus.BonusScreenKt;
import com.sysafen.driver.ui.screens.home.HomeScreenKt;
import com.sysafen.driver.ui.screens.location.TrackingCardKt;
import com.sysafen.driver.ui.screens.manager.ApprovalItem;
import com.sysafen.driver.ui.screens.manager.ApprovalsScreenKt;
import com.sysafen.driver.ui.screens.portal.PortalGateScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AttendanceCardLambda implements Function2 {
    public final int kind;
    /**
     * Main subject of the card; its type follows kind: ImageVector, List, QuickAction,
     * TrackingSnapshot, ApprovalItem, or a Function0 for the portal gate.
     */
    public final Object payload;
    public final Object label;
    public final boolean enabled;
    /**
     * Declared Object rather than Function0 because kind 1 stores a Boolean here, which invoke
     * passes to invokeBonusList.
     */
    public final Object callback;
    public final int modifierFlags;

    /**
     * General form. Kind is taken as given, so payload and label must have the types invoke
     * expects for that kind. Kind 1 must use the List constructor instead, because this one can
     * only put a Function0 in callback, while invoke casts callback to Boolean for that kind.
     */
    public AttendanceCardLambda(Object payload, boolean enabled, Object label, Function0 callback, int modifierFlags, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.enabled = enabled;
        this.label = label;
        this.callback = callback;
        this.modifierFlags = modifierFlags;
    }

    /**
     * Kind 1 bonus list: the Integer goes into label and the Boolean into callback. invoke passes
     * them in the order list, label, callback, enabled.
     */
    public AttendanceCardLambda(List payload, Integer label, boolean enabled, int modifierFlags, Boolean callback) {
        this.kind = 1;
        this.payload = payload;
        this.label = label;
        this.callback = callback;
        this.enabled = enabled;
        this.modifierFlags = modifierFlags;
    }

    /**
     * Kind 4 approval row: the second Function0 is stored in label and handed to invokeApprovalRow
     * after callback.
     */
    public AttendanceCardLambda(ApprovalItem payload, boolean enabled, Function0 callback, Function0 label, int modifierFlags) {
        this.kind = 4;
        this.payload = payload;
        this.enabled = enabled;
        this.callback = callback;
        this.label = label;
        this.modifierFlags = modifierFlags;
    }

    public AttendanceCardLambda(ImageVector payload, String label, boolean enabled, Function0 callback, int modifierFlags) {
        this.kind = 0;
        this.payload = payload;
        this.label = label;
        this.enabled = enabled;
        this.callback = callback;
        this.modifierFlags = modifierFlags;
    }

    /**
     * Kind 5 portal gate: the second Function0 occupies payload, and invoke passes it last, after
     * label and callback.
     */
    public AttendanceCardLambda(boolean enabled, String label, Function0 callback, Function0 payload, int modifierFlags) {
        this.kind = 5;
        this.enabled = enabled;
        this.label = label;
        this.callback = callback;
        this.payload = payload;
        this.modifierFlags = modifierFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0: {
                return AttendanceScreenKt.invokeStepButton((ImageVector)this.payload, (String)this.label, this.enabled, (Function0)this.callback, this.modifierFlags, (Composer)composer, (Integer)changed);
            }
            case 1: {
                return BonusScreenKt.invokeBonusList((List)this.payload, (Integer)this.label, (Boolean)this.callback, this.enabled, this.modifierFlags, (Composer)composer, (Integer)changed);
            }
            case 2: {
                return HomeScreenKt.invokeQuickActionTile((QuickAction)this.payload, this.enabled, (Modifier)this.label, (Function0)this.callback, this.modifierFlags, (Composer)composer, (Integer)changed);
            }
            case 3: {
                return TrackingCardKt.invokeTrackingCard((TrackingSnapshot)this.payload, this.enabled, (String)this.label, (Function0)this.callback, this.modifierFlags, (Composer)composer, (Integer)changed);
            }
            case 4: {
                return ApprovalsScreenKt.invokeApprovalRow((ApprovalItem)this.payload, this.enabled, (Function0)this.callback, (Function0)this.label, this.modifierFlags, (Composer)composer, (Integer)changed);
            }
        }
        // Reached for kind 5 and for any kind not matched above.
        return PortalGateScreenKt.recomposePortalGateScreen(this.enabled, (String)this.label, (Function0)this.callback, (Function0)this.payload, this.modifierFlags, (Composer)composer, (Integer)changed);
    }
}
