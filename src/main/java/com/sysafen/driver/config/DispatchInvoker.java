/*
 * Lets one class act as many different zero-argument callbacks by pairing a target object with an
 * integer selector. invoke() switches on kind, casts target to the type that branch expects, and
 * returns the result of the matching static function. Both fields are set once in the constructor,
 * so an instance makes the same call every time. Whoever creates an instance must pair each kind
 * with a target of the right type.
 */
package com.sysafen.driver.config;

import androidx.compose.runtime.State;

import com.sysafen.driver.data.local.DeviceIdProvider;
import com.sysafen.driver.data.update.ApkUpdateState;
import com.sysafen.driver.sync.OutboxQueue;
import com.sysafen.driver.ui.config.FeatureAccessKt;
import com.sysafen.driver.ui.screens.advances.AdvancesScreenKt;
import com.sysafen.driver.ui.screens.advances.AdvancesViewModel;
import com.sysafen.driver.ui.screens.attendance.AttendanceScreenKt;
import com.sysafen.driver.ui.screens.attendance.AttendanceViewModel;
import com.sysafen.driver.ui.screens.bonus.BonusScreenKt;
import com.sysafen.driver.ui.screens.bonus.BonusViewModel;
import com.sysafen.driver.ui.screens.car.CarScreenKt;
import com.sysafen.driver.ui.screens.car.CarViewModel;
import com.sysafen.driver.ui.screens.coach.CoachScreenKt;
import com.sysafen.driver.ui.screens.coach.CoachViewModel;
import com.sysafen.driver.ui.screens.contract.ContractScreenKt;
import com.sysafen.driver.ui.screens.contract.ContractViewModel;
import com.sysafen.driver.ui.screens.inbox.InboxScreenKt;
import com.sysafen.driver.ui.screens.inbox.InboxViewModel;
import com.sysafen.driver.ui.screens.insurance.InsuranceScreenKt;
import com.sysafen.driver.ui.screens.insurance.InsuranceViewModel;
import com.sysafen.driver.ui.screens.knowledge.KnowledgeScreenKt;
import com.sysafen.driver.ui.screens.knowledge.KnowledgeViewModel;
import com.sysafen.driver.ui.screens.orders.OrdersScreenKt;
import com.sysafen.driver.ui.screens.orders.OrdersViewModel;
import com.sysafen.driver.ui.screens.payables.PayablesScreenKt;
import com.sysafen.driver.ui.screens.payables.PayablesViewModel;
import com.sysafen.driver.ui.screens.ranking.RankingScreenKt;
import com.sysafen.driver.ui.screens.ranking.RankingViewModel;
import com.sysafen.driver.ui.screens.supervisor.SupervisorScreenKt;
import com.sysafen.driver.ui.screens.supervisor.SupervisorViewModel;
import com.sysafen.driver.ui.screens.update.UpdateGateScreenKt;
import com.sysafen.driver.ui.screens.wallet.WalletScreenKt;
import com.sysafen.driver.ui.screens.wallet.WalletViewModel;

/**
 * Shared zero-argument callback: {@code kind} selects which function is
 * invoked on {@code target}.
 */
public final class DispatchInvoker implements m0.a_2 {
    /**
     * Selects the branch in invoke(). Values 0 to 17 have their own cases, and every other value,
     * negative or above 17, falls to the default wallet branch.
     */
    public final int kind;
    /**
     * Passed to the chosen function after a cast. If the runtime type does not match the branch
     * for kind, invoke() throws ClassCastException; a null target passes the cast and reaches the
     * function as null.
     */
    public final Object target;

    /**
     * The constructor takes target first and kind second, the reverse of the field order.
     */
    public DispatchInvoker(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Every branch both calls and returns, so no case falls through. For example, kind 7 casts
        // target to CarViewModel and returns what CarScreenKt.loadCar returns.
        switch (kind) {
            case 0: return AppConfigState.currentConfig((AppConfigState) target);
            case 1: return DeviceIdProvider.loadOrCreateDeviceId((DeviceIdProvider) target);
            case 2: return OutboxQueue.readEntries((OutboxQueue) target);
            // Here the target is a Compose State holder rather than a view model.
            case 3: return FeatureAccessKt.configFromState((State) target);
            case 4: return AdvancesScreenKt.refreshAdvances((AdvancesViewModel) target);
            case 5: return AttendanceScreenKt.invokeLoad((AttendanceViewModel) target);
            case 6: return BonusScreenKt.refreshBonus((BonusViewModel) target);
            case 7: return CarScreenKt.loadCar((CarViewModel) target);
            case 8: return CoachScreenKt.loadCoachOnResume((CoachViewModel) target);
            case 9: return ContractScreenKt.loadContractModel((ContractViewModel) target);
            case 10: return InboxScreenKt.invokeRefresh((InboxViewModel) target);
            case 11: return InsuranceScreenKt.reloadInsurance((InsuranceViewModel) target);
            case 12: return KnowledgeScreenKt.invokeLoadKnowledge((KnowledgeViewModel) target);
            case 13: return OrdersScreenKt.refreshOrders((OrdersViewModel) target);
            case 14: return PayablesScreenKt.refreshPayables((PayablesViewModel) target);
            case 15: return RankingScreenKt.reloadRanking((RankingViewModel) target);
            case 16: return SupervisorScreenKt.reloadSupervisor((SupervisorViewModel) target);
            // Here the target is the Downloading variant of ApkUpdateState rather than a view
            // model or service object.
            case 17: return UpdateGateScreenKt.downloadFraction((ApkUpdateState.Downloading) target);
            // Reached for 18 and for any value outside 0 to 17, so a mistyped kind lands here and
            // fails the WalletViewModel cast unless target happens to be one.
            default: return WalletScreenKt.refreshWallet((WalletViewModel) target);
        }
    }
}
