/*
 * Captures an item, two flags, an a_2 value and an int so invoke(composer, int) can repeat one
 * row's composable call. Kind 0 passes the item as a PortalNotificationDto to
 * NotificationsScreenKt.rerunNotificationItemCard; any other kind passes it as a KnowledgeArticle
 * to KnowledgeScreenKt.invokeArticleRow. Both branches use the same argument order.
 */
package com.sysafen.driver.ui.screens.hotel;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.data.remote.PortalNotificationDto;
import com.sysafen.driver.ui.screens.knowledge.KnowledgeArticle;
import com.sysafen.driver.ui.screens.knowledge.KnowledgeScreenKt;

import m0.a_2;
import m0.e_2;

public final class NotificationOrArticleContent implements e_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    /**
     * Its runtime type must match kind, since invoke() casts it without checking.
     */
    public final Object item;
    public final boolean flagA;
    public final boolean flagB;
    public final a_2 onClick;
    public final int flags;

    /**
     * The fifth argument is flags and the sixth is kind, so (dto, a, b, f, 3, 0) takes the
     * notification branch with flags 3.
     */
    public NotificationOrArticleContent(Object obj, boolean z, boolean z2, a_2 function0, int i, int i2) {
        this.kind = i2;
        this.item = obj;
        this.flagA = z;
        this.flagB = z2;
        this.onClick = function0;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // In both branches the unboxed Integer goes last, after flags and the Composer.
                int intValue = ((Integer) obj2).intValue();
                a_2 function0 = this.onClick;
                int i = this.flags;
                return NotificationsScreenKt.rerunNotificationItemCard((PortalNotificationDto) this.item, this.flagA, this.flagB, function0, i, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                a_2 function02 = this.onClick;
                int i2 = this.flags;
                return KnowledgeScreenKt.invokeArticleRow((KnowledgeArticle) this.item, this.flagA, this.flagB, function02, i2, composer2, intValue2);
        }
    }
}
