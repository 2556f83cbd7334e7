/*
 * Packs the arguments of one of thirty composable calls into a single object, so that invoke can
 * run that composable again with a Composer and an int it receives later. The variant field picks
 * the target. The fields first, second and third hold object arguments whose types change from
 * variant to variant. The fields number and flags pass through unchanged as int arguments. The
 * constructors only store values, and each invoke branch casts the stored objects to the types its
 * target expects. So the constructor used and the variant given must agree, or the call fails with
 * a ClassCastException. Variant 29, and any other value without a case of its own, falls to the
 * score row branch.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import com.sysafen.driver.ui.permission.PermissionGateKt;
import com.sysafen.driver.ui.screens.alerts.AlertsScreenKt;
import com.sysafen.driver.ui.screens.alerts.AlertsViewModel;
import com.sysafen.driver.ui.screens.announcements.AnnouncementsScreenKt;
import com.sysafen.driver.ui.screens.announcements.AnnouncementsViewModel;
import com.sysafen.driver.ui.screens.attendance.AttendanceScreenKt;
import com.sysafen.driver.ui.screens.attendance.AttendanceViewModel;
import com.sysafen.driver.ui.screens.bonus.BonusScreenKt;
import com.sysafen.driver.ui.screens.bonus.BonusViewModel;
import com.sysafen.driver.ui.screens.car.CarScreenKt;
import com.sysafen.driver.ui.screens.car.CarViewModel;
import com.sysafen.driver.ui.screens.documents.DocumentsScreenKt;
import com.sysafen.driver.ui.screens.documents.DocumentsViewModel;
import com.sysafen.driver.ui.screens.hotel.AttendanceHistoryScreenKt;
import com.sysafen.driver.ui.screens.hotel.AttendanceHistoryViewModel;
import com.sysafen.driver.ui.screens.hotel.CheckInScreenKt;
import com.sysafen.driver.ui.screens.hotel.CheckInViewModel;
import com.sysafen.driver.ui.screens.hotel.HrRequestsScreenKt;
import com.sysafen.driver.ui.screens.hotel.HrRequestsViewModel;
import com.sysafen.driver.ui.screens.hotel.LeaveScreenKt;
import com.sysafen.driver.ui.screens.hotel.LeaveViewModel;
import com.sysafen.driver.ui.screens.hotel.MyScheduleScreenKt;
import com.sysafen.driver.ui.screens.hotel.MyScheduleViewModel;
import com.sysafen.driver.ui.screens.hotel.OvertimeScreenKt;
import com.sysafen.driver.ui.screens.hotel.OvertimeViewModel;
import com.sysafen.driver.ui.screens.insurance.InsuranceScreenKt;
import com.sysafen.driver.ui.screens.insurance.InsuranceViewModel;
import com.sysafen.driver.ui.screens.knowledge.KnowledgeScreenKt;
import com.sysafen.driver.ui.screens.knowledge.KnowledgeViewModel;
import com.sysafen.driver.ui.screens.manager.ApprovalsScreenKt;
import com.sysafen.driver.ui.screens.manager.ApprovalsViewModel;
import com.sysafen.driver.ui.screens.manager.ManagerHomeScreenKt;
import com.sysafen.driver.ui.screens.manager.ReportsScreenKt;
import com.sysafen.driver.ui.screens.manager.ReportsViewModel;
import com.sysafen.driver.ui.screens.manager.TeamScreenKt;
import com.sysafen.driver.ui.screens.manager.TeamViewModel;
import com.sysafen.driver.ui.screens.manager.TodayBoardScreenKt;
import com.sysafen.driver.ui.screens.manager.TodayBoardViewModel;
import com.sysafen.driver.ui.screens.orders.OrdersScreenKt;
import com.sysafen.driver.ui.screens.orders.OrdersViewModel;
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertDetailScreenKt;
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsScreenKt;
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsViewModel;
import com.sysafen.driver.ui.screens.profile.ProfileScreenKt;
import com.sysafen.driver.ui.screens.profile.ProfileUiState;
import com.sysafen.driver.ui.screens.profile.ProfileViewModel;
import com.sysafen.driver.ui.screens.ranking.RankingScreenKt;
import com.sysafen.driver.ui.screens.ranking.RankingViewModel;
import com.sysafen.driver.ui.screens.salary.SalaryScreenKt;
import com.sysafen.driver.ui.screens.salary.SalaryViewModel;
import com.sysafen.driver.ui.screens.score.ScoreScreenKt;

import m0.a_2;
import m0.c_2;
import m0.e_2;
import m0.f_2;

/**
 * Implements e_2 through its two-argument invoke. Every field is final, and each constructor
 * assigns all six of them exactly once.
 */
public final class ScreenRouteFunction implements e_2 {
    // Selects which composable invoke() runs again.
    public final int variant;
    /**
     * Holds the leading object argument in most branches. It is a view model for the screen
     * variants, a Modifier for variants 0, 1 and 19, a String or String array for the permission
     * gates 2 and 3, a ProfileUiState for 26, and a String for the score row.
     */
    public final Object first;
    /**
     * Cast to a_2 in most screen branches, to e_2 in the permission gate branches 2 and 3, and to
     * String in branches 1, 19 and the default.
     */
    public final Object second;
    /**
     * Has the most varied type of the three. It is cast to a_2 or f_2, to c_2 in branches 4 and
     * 25, to String in 1 and 24, to ProfileViewModel in 26, to Color in 19, and to Integer in the
     * default branch.
     */
    public final Object third;
    /**
     * Passed as the int right after the object arguments in every branch except the default, where
     * it leads the argument list.
     */
    public final int number;
    /**
     * Always passed as the last int just before the Composer.
     */
    public final int flags;

    /**
     * Generic constructor that stores its arguments in declared order. The caller supplies the
     * variant, and it must match the types that branch will cast second and third to.
     */
    public ScreenRouteFunction(Object first, Y.c_2 second, Y.c_2 third, int number, int flags, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.number = number;
        this.flags = flags;
    }

    /**
     * Swaps the second and third parameters on assignment: the argument given second lands in
     * third, and the a_2 lands in second. This matches the layout read by branches 4, 24, 25 and
     * 26, which take an a_2 from second and another type from third.
     */
    public ScreenRouteFunction(Object first, Object third, a_2 second, int number, int flags, int variant) {
        this.variant = variant;
        this.first = first;
        this.third = third;
        this.second = second;
        this.number = number;
        this.flags = flags;
    }

    /**
     * Fixes variant 1, the message view. For example, two strings and a Modifier become second,
     * third and first, and branch 1 passes them back in the order second, third, first.
     */
    public ScreenRouteFunction(String second, String third, Modifier first, int number, int flags) {
        this.variant = 1;
        this.second = second;
        this.third = third;
        this.first = first;
        this.number = number;
        this.flags = flags;
    }

    /**
     * Fixes variant 19, the colored label, whose branch reads second, first and third in the same
     * order this constructor takes them.
     */
    public ScreenRouteFunction(String second, Modifier first, Color third, int number, int flags) {
        this.variant = 19;
        this.second = second;
        this.first = first;
        this.third = third;
        this.number = number;
        this.flags = flags;
    }

    /**
     * Fixes variant 29, which has no case of its own, so invoke always reaches the default branch.
     * There number leads, followed by first, second, third and flags.
     */
    public ScreenRouteFunction(int number, String first, String second, Integer third, int flags) {
        this.variant = 29;
        this.number = number;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }

    /**
     * Dispatches on variant and returns whatever the chosen composable function returns. Each
     * branch casts composerArg to Composer and unboxes changedArg to int. A null or non-Integer
     * second argument therefore throws before the target runs.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            // The scaffold branch takes a Modifier, an a_2 and an f_2 from first, second and
            // third, in that order.
            case 0: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return ScreenScaffoldKt.recomposeScreenScaffold((Modifier) this.first, (a_2) this.second, (f_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return StateViewsKt.recomposeMessageView((String) this.second, (String) this.third, (Modifier) this.first, this.number, this.flags, composer, intValue);
            }
            // In the permission gates, first holds the permissions: an array here, a single String
            // in case 3. The two e_2 values in second and third are handed on unchanged.
            case 2: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return PermissionGateKt.recomposeMultiplePermissionGate((String[]) this.first, (e_2) this.second, (e_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 3: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return PermissionGateKt.recomposePermissionGate((String) this.first, (e_2) this.second, (e_2) this.third, this.number, this.flags, composer, intValue);
            }
            // Reads third before second, so only an instance built by the swapping constructor, or
            // one filled to the same layout, has a c_2 in third here.
            case 4: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return AlertsScreenKt.recomposeAlertsScreen((AlertsViewModel) this.first, (c_2) this.third, (a_2) this.second, this.number, this.flags, composer, intValue);
            }
            // Cases 5 through 18, plus 20 through 23, 27 and 28, share one shape: a view model in
            // first and two a_2 values passed in second, third order.
            case 5: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return AnnouncementsScreenKt.recomposeAnnouncementsScreen((AnnouncementsViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 6: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return AttendanceScreenKt.recomposeAttendanceScreen((AttendanceViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 7: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return BonusScreenKt.recomposeBonusScreen((BonusViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 8: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return CarScreenKt.recomposeCarScreen((CarViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 9: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return DocumentsScreenKt.recomposeDocumentsScreen((DocumentsViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 10: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return AttendanceHistoryScreenKt.recomposeAttendanceHistoryScreen((AttendanceHistoryViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 11: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return CheckInScreenKt.recomposeCheckInScreen((CheckInViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 12: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return HrRequestsScreenKt.recomposeHrRequestsScreen((HrRequestsViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 13: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return LeaveScreenKt.recomposeLeaveScreen((LeaveViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 14: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return MyScheduleScreenKt.recomposeMyScheduleScreen((MyScheduleViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 15: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return OvertimeScreenKt.recomposeOvertimeScreen((OvertimeViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 16: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return InsuranceScreenKt.recomposeInsuranceScreen((InsuranceViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 17: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return KnowledgeScreenKt.recomposeKnowledgeScreen((KnowledgeViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 18: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return ApprovalsScreenKt.recomposeApprovalsScreen((ApprovalsViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            // The one non-screen entry among the middle cases. Its argument order matches the
            // constructor that fixes variant 19.
            case 19: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return ManagerHomeScreenKt.recomposeColoredLabel((String) this.second, (Modifier) this.first, (Color) this.third, this.number, this.flags, composer, intValue);
            }
            case 20: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return ReportsScreenKt.recomposeReportsScreen((ReportsViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 21: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return TeamScreenKt.recomposeTeamScreen((TeamViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 22: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return TodayBoardScreenKt.recomposeTodayBoardScreen((TodayBoardViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 23: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return OrdersScreenKt.recomposeOrdersScreen((OrdersViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            // Here third is a String and is passed before the a_2 in second, so an instance for
            // this variant needs the swapped layout.
            case 24: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return PerfAlertDetailScreenKt.recomposePerfAlertDetailScreen((PerfAlertsViewModel) this.first, (String) this.third, (a_2) this.second, this.number, this.flags, composer, intValue);
            }
            case 25: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return PerfAlertsScreenKt.recomposePerfAlertsScreen((PerfAlertsViewModel) this.first, (c_2) this.third, (a_2) this.second, this.number, this.flags, composer, intValue);
            }
            // Unlike the other screen branches, first holds UI state rather than a view model, and
            // the view model sits in third.
            case 26: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return ProfileScreenKt.recomposeProfileContent((ProfileUiState) this.first, (ProfileViewModel) this.third, (a_2) this.second, this.number, this.flags, composer, intValue);
            }
            case 27: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return RankingScreenKt.recomposeRankingScreen((RankingViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            case 28: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return SalaryScreenKt.recomposeSalaryScreen((SalaryViewModel) this.first, (a_2) this.second, (a_2) this.third, this.number, this.flags, composer, intValue);
            }
            // Reached by variant 29 and by any value outside 0 to 28. Number moves to the front of
            // the call, and flags stays just before the composer.
            default: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return ScoreScreenKt.recomposeScoreRow(this.number, (String) this.first, (String) this.second, (Integer) this.third, this.flags, composer, intValue);
            }
        }
    }
}
