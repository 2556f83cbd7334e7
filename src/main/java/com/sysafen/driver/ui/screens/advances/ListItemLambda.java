/*
 * Restarts a single list row composable for one of eleven screens. It holds the row's item, its
 * index and two flag words so the row can be composed again with a new composer. The variant
 * chooses the row function and also fixes the type the stored item must have, because each case
 * casts it. Nothing checks that pairing when the object is built, so a mismatch only shows when
 * invoke runs.
 */
package com.sysafen.driver.ui.screens.advances;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.data.remote.IncidentDto;
import com.sysafen.driver.data.remote.OrderDayDto;
import com.sysafen.driver.data.remote.OrdersWeekDto;
import com.sysafen.driver.data.remote.PortalHrRequestDto;
import com.sysafen.driver.data.remote.PortalLeaveDto;
import com.sysafen.driver.data.remote.PortalOvertimeDto;
import com.sysafen.driver.data.remote.PortalScheduleDayDto;
import com.sysafen.driver.data.remote.TicketDto;
import com.sysafen.driver.data.remote.WalletAlertDto;
import com.sysafen.driver.ui.screens.attendance.AttendanceDayRow;
import com.sysafen.driver.ui.screens.attendance.AttendanceScreenKt;
import com.sysafen.driver.ui.screens.documents.DocumentItem;
import com.sysafen.driver.ui.screens.documents.DocumentsScreenKt;
import com.sysafen.driver.ui.screens.hotel.HrRequestsScreenKt;
import com.sysafen.driver.ui.screens.hotel.LeaveScreenKt;
import com.sysafen.driver.ui.screens.hotel.MyScheduleScreenKt;
import com.sysafen.driver.ui.screens.hotel.OvertimeScreenKt;
import com.sysafen.driver.ui.screens.incident.IncidentScreenKt;
import com.sysafen.driver.ui.screens.orders.OrdersScreenKt;
import com.sysafen.driver.ui.screens.wallet.WalletScreenKt;

import m0.Function2;

public final class ListItemLambda implements Function2 {
    // Selects which row composable this lambda restarts
    public final int variant;
    public final int changed;
    /**
     * Kept as Object so one class serves every row type; its runtime type must match the variant.
     */
    public final Object item;
    public final int index;
    /**
     * Passed through unchanged as the row function's fourth argument, after the change flags.
     */
    public final int defaults;

    /**
     * Parameter order is item, index, changed, defaults, then variant, so callers must follow this
     * list exactly.
     */
    public ListItemLambda(Object obj, int i, int i2, int i3, int i4) {
        this.variant = i4;
        this.item = obj;
        this.index = i;
        this.changed = i2;
        this.defaults = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Cases 0 to 9 map to the advances request, attendance day, document, HR request, leave,
        // schedule day, overtime, incident, orders week and order day rows. For example, variant 4
        // with a PortalLeaveDto calls invokeLeaveRow.
        switch (this.variant) {
            case 0:
                // Every case casts the first argument to Composer and the second to Integer, so
                // both must have exactly those types.
                return AdvancesScreenKt.invokeRequestRow((TicketDto) this.item, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return AttendanceScreenKt.invokeAttendanceDayRow((AttendanceDayRow) this.item, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return DocumentsScreenKt.invokeDocumentRow((DocumentItem) this.item, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return HrRequestsScreenKt.invokeHrRequestRow((PortalHrRequestDto) this.item, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return LeaveScreenKt.invokeLeaveRow((PortalLeaveDto) this.item, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            case 5:
                return MyScheduleScreenKt.invokeScheduleDayRow((PortalScheduleDayDto) this.item, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            case 6:
                return OvertimeScreenKt.invokeOvertimeRow((PortalOvertimeDto) this.item, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            case 7:
                return IncidentScreenKt.invokeIncidentRow((IncidentDto) this.item, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            case 8:
                return OrdersScreenKt.invokeOrdersWeekRow((OrdersWeekDto) this.item, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            case 9:
                return OrdersScreenKt.invokeOrderDayRow((OrderDayDto) this.item, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // Variant 10 and any value outside 0 to 9 land here, so the item must then be a
                // WalletAlertDto or the cast throws ClassCastException.
                return WalletScreenKt.invokeWalletAlertRow((WalletAlertDto) this.item, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
