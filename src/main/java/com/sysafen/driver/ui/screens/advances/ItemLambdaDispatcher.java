/*
 * Turns a variant number into a two-argument function. Most variants forward a list index and an
 * item to a per-screen function such as advanceItemKey or walletAlertKey. One variant instead
 * passes a pair of strings to CheckInViewModel. The only state is the variant, so a single
 * instance per variant can serve every item of a list.
 */
package com.sysafen.driver.ui.screens.advances;

import com.sysafen.driver.data.remote.AdvanceItemDto;
import com.sysafen.driver.data.remote.OrderDayDto;
import com.sysafen.driver.data.remote.OrdersWeekDto;
import com.sysafen.driver.data.remote.TicketDto;
import com.sysafen.driver.data.remote.WalletAlertDto;
import com.sysafen.driver.ui.screens.attendance.AttendanceDayRow;
import com.sysafen.driver.ui.screens.attendance.AttendanceScreenKt;
import com.sysafen.driver.ui.screens.documents.DocumentItem;
import com.sysafen.driver.ui.screens.documents.DocumentsScreenKt;
import com.sysafen.driver.ui.screens.hotel.CheckInViewModel;
import com.sysafen.driver.ui.screens.orders.OrdersScreenKt;
import com.sysafen.driver.ui.screens.wallet.WalletScreenKt;

import m0.Function2;

public final class ItemLambdaDispatcher implements Function2 {
    // Selects which two-argument function this lambda forwards to
    public final int variant;

    public ItemLambdaDispatcher(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Cases 0 to 3 and 5 to 7 expect an Integer first and that screen's item type second. Any
        // other argument type throws ClassCastException.
        switch (this.variant) {
            case 0:
                return AdvancesScreenKt.advanceItemKey(((Integer) obj).intValue(), (AdvanceItemDto) obj2);
            case 1:
                return AdvancesScreenKt.requestItemKey(((Integer) obj).intValue(), (TicketDto) obj2);
            case 2:
                return AttendanceScreenKt.invokeRowKey(((Integer) obj).intValue(), (AttendanceDayRow) obj2);
            case 3:
                return DocumentsScreenKt.documentKey(((Integer) obj).intValue(), (DocumentItem) obj2);
            case 4:
                // Case 4 alone takes two Strings in place of an index and an item.
                return CheckInViewModel.ignoreStrings((String) obj, (String) obj2);
            case 5:
                return OrdersScreenKt.orderWeekKey(((Integer) obj).intValue(), (OrdersWeekDto) obj2);
            case 6:
                return OrdersScreenKt.orderDayKey(((Integer) obj).intValue(), (OrderDayDto) obj2);
            default:
                // Variant 7 and any value outside 0 to 6 reach walletAlertKey.
                return WalletScreenKt.walletAlertKey(((Integer) obj).intValue(), (WalletAlertDto) obj2);
        }
    }
}
