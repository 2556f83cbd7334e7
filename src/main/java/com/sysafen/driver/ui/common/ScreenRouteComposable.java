/*
 * Replays one of twenty-three single-argument composables used across the app's screens. Each one
 * takes the captured argument, a changed value, the Composer and the caller's flags. The variant
 * given to the only constructor selects the target in invoke. Values 0 to 21 map to fixed
 * functions such as snackbarHost, advanceTotal, homeContent and updateIcon, and every other value
 * falls through to appTheme. Because argument is stored as Object, the caller must supply the
 * exact type the matching case casts to, or invoke throws ClassCastException.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.material3.SnackbarHostState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.sysafen.driver.data.remote.AdvanceItemDto;
import com.sysafen.driver.data.remote.AnnouncementDto;
import com.sysafen.driver.data.remote.OrderDayDto;
import com.sysafen.driver.data.remote.SalaryMonthDto;
import com.sysafen.driver.tracking.TrackingSnapshot;
import com.sysafen.driver.ui.screens.advances.AdvancesScreenKt;
import com.sysafen.driver.ui.screens.announcements.AnnouncementsScreenKt;
import com.sysafen.driver.ui.screens.attendance.AttendanceScreenKt;
import com.sysafen.driver.ui.screens.attendance.AttendanceUiState;
import com.sysafen.driver.ui.screens.coach.CoachScreenKt;
import com.sysafen.driver.ui.screens.coach.CoachTip;
import com.sysafen.driver.ui.screens.documents.DocumentsScreenKt;
import com.sysafen.driver.ui.screens.documents.DocumentsUiState;
import com.sysafen.driver.ui.screens.home.HomeScreenKt;
import com.sysafen.driver.ui.screens.home.HomeUiState;
import com.sysafen.driver.ui.screens.hotel.FaceAttendanceScannerDialogKt;
import com.sysafen.driver.ui.screens.hotel.FaceScanStep;
import com.sysafen.driver.ui.screens.hotel.PortalProfileScreenKt;
import com.sysafen.driver.ui.screens.hotel.PortalProfileViewModel;
import com.sysafen.driver.ui.screens.location.TrackingCardKt;
import com.sysafen.driver.ui.screens.manager.TeamMemberDay;
import com.sysafen.driver.ui.screens.manager.TeamScreenKt;
import com.sysafen.driver.ui.screens.manager.TodayBoardScreenKt;
import com.sysafen.driver.ui.screens.manager.TodayRow;
import com.sysafen.driver.ui.screens.orders.OrdersScreenKt;
import com.sysafen.driver.ui.screens.orders.OrdersUiState;
import com.sysafen.driver.ui.screens.pin.PinScreenKt;
import com.sysafen.driver.ui.screens.pin.PinUiState;
import com.sysafen.driver.ui.screens.salary.SalaryScreenKt;
import com.sysafen.driver.ui.screens.salary.SalaryUiState;
import com.sysafen.driver.ui.screens.shift.ShiftScreenKt;
import com.sysafen.driver.ui.screens.shift.ShiftUiState;
import com.sysafen.driver.ui.screens.suggestions.SuggestionsScreenKt;
import com.sysafen.driver.ui.screens.suggestions.SuggestionsViewModel;
import com.sysafen.driver.ui.screens.update.UpdateGateScreenKt;
import com.sysafen.driver.ui.theme.ThemeKt;

import functions.BoxContentLambda;
import functions.Function2;

// Recomposition callback shared by several composables; variant selects which one is re-invoked.
public final class ScreenRouteComposable implements Function2 {
    /**
     * Chosen by the caller at construction and never changed, so one instance always re-invokes
     * the same composable.
     */
    public final int variant;
    /**
     * The target's sole data argument. Its runtime type varies by variant, from UI state objects
     * to DTOs, view models, an ImageVector or a lambda.
     */
    public final Object argument;
    /**
     * Forwarded unchanged to whichever target is picked. It is separate from flags, which comes
     * fresh with each invoke.
     */
    public final int changed;

    /**
     * Takes no typed overloads, so for example new ScreenRouteComposable(snackbarHostState, 0, 0)
     * replays snackbarHost, while the same state with variant 1 fails the Double cast.
     */
    public ScreenRouteComposable(Object argument, int changed, int variant) {
        this.variant = variant;
        this.argument = argument;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object intVal) {
        int kind = this.variant;
        Composer currentComposer = (Composer) composer;
        // The second argument must be a boxed Integer; a null here throws NullPointerException
        // during unboxing.
        int flags = ((Integer) intVal).intValue();
        switch (kind) {
            case 0:
                SnackbarHostState snackbarHostState = (SnackbarHostState) this.argument;
                return ScreenScaffoldKt.snackbarHost(snackbarHostState, this.changed, currentComposer, flags);
            case 1:
                // Cast only, never unboxed, so a null amount is passed straight to advanceTotal.
                Double amount = (Double) this.argument;
                return AdvancesScreenKt.advanceTotal(amount, this.changed, currentComposer, flags);
            case 2:
                AdvanceItemDto advanceItemDto = (AdvanceItemDto) this.argument;
                return AdvancesScreenKt.advanceItemCard(advanceItemDto, this.changed, currentComposer, flags);
            case 3:
                AnnouncementDto item = (AnnouncementDto) this.argument;
                return AnnouncementsScreenKt.announcementItem(item, this.changed, currentComposer, flags);
            case 4:
                // Cases 4, 6, 8, 15, 16, 18 and 19 each take a whole screen UI state object and
                // replay that screen's content composable.
                AttendanceUiState ui = (AttendanceUiState) this.argument;
                return AttendanceScreenKt.attendanceContent(ui, this.changed, currentComposer, flags);
            case 5:
                CoachTip tip = (CoachTip) this.argument;
                return CoachScreenKt.coachTipCard(tip, this.changed, currentComposer, flags);
            case 6:
                DocumentsUiState documentsUi = (DocumentsUiState) this.argument;
                return DocumentsScreenKt.documentsContent(documentsUi, this.changed, currentComposer, flags);
            case 7:
                TrackingSnapshot snapshot = (TrackingSnapshot) this.argument;
                return HomeScreenKt.trackingStatus(snapshot, this.changed, currentComposer, flags);
            case 8:
                HomeUiState homeUi = (HomeUiState) this.argument;
                return HomeScreenKt.homeContent(homeUi, this.changed, currentComposer, flags);
            case 9:
                // Takes a FaceScanStep value, so the scanner dialog content can be redrawn for
                // whichever step was current when this instance was built.
                FaceScanStep faceScanState = (FaceScanStep) this.argument;
                return FaceAttendanceScannerDialogKt.faceScanStepContent(faceScanState, this.changed, currentComposer, flags);
            case 10:
                // Cases 10 and 20 take a view model instead of a state object, so the replayed
                // screen reads its state from that view model.
                PortalProfileViewModel vm = (PortalProfileViewModel) this.argument;
                return PortalProfileScreenKt.portalProfileScreen(vm, this.changed, currentComposer, flags);
            case 11:
                // The stored lambda is passed to trackingCard as its content without being run
                // here.
                BoxContentLambda trackingContent = (BoxContentLambda) this.argument;
                return TrackingCardKt.trackingCard(trackingContent, this.changed, currentComposer, flags);
            case 12:
                // Cases 12, 13, 14 and 17 replay single list items, each from one row or DTO.
                TeamMemberDay member = (TeamMemberDay) this.argument;
                return TeamScreenKt.teamMemberRow(member, this.changed, currentComposer, flags);
            case 13:
                TodayRow row = (TodayRow) this.argument;
                return TodayBoardScreenKt.todayRow(row, this.changed, currentComposer, flags);
            case 14:
                OrderDayDto day = (OrderDayDto) this.argument;
                return OrdersScreenKt.orderDayCard(day, this.changed, currentComposer, flags);
            case 15:
                OrdersUiState ordersUi = (OrdersUiState) this.argument;
                return OrdersScreenKt.ordersContent(ordersUi, this.changed, currentComposer, flags);
            case 16:
                PinUiState pinUi = (PinUiState) this.argument;
                return PinScreenKt.pinContent(pinUi, this.changed, currentComposer, flags);
            case 17:
                SalaryMonthDto month = (SalaryMonthDto) this.argument;
                return SalaryScreenKt.salaryMonthCard(month, this.changed, currentComposer, flags);
            case 18:
                SalaryUiState salaryUi = (SalaryUiState) this.argument;
                return SalaryScreenKt.salaryContent(salaryUi, this.changed, currentComposer, flags);
            case 19:
                ShiftUiState shiftUi = (ShiftUiState) this.argument;
                return ShiftScreenKt.shiftContent(shiftUi, this.changed, currentComposer, flags);
            case 20:
                SuggestionsViewModel suggestionsVm = (SuggestionsViewModel) this.argument;
                return SuggestionsScreenKt.suggestionsScreen(suggestionsVm, this.changed, currentComposer, flags);
            case 21:
                // Variant 21, the highest explicit case; any value above it takes the default
                // branch.
                ImageVector icon = (ImageVector) this.argument;
                return UpdateGateScreenKt.updateIcon(icon, this.changed, currentComposer, flags);
            // Catches negative variants and any value above 21, so for example both 22 and -1 call
            // appTheme and expect a Function2 argument.
            default:
                // The content may be any Function2, including another instance of this class.
                Function2 content = (Function2) this.argument;
                return ThemeKt.appTheme(content, this.changed, currentComposer, flags);
        }
    }
}
