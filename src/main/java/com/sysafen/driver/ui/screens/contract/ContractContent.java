/*
 * Stores four untyped values plus flags and kind, and on invoke casts them to the parameter types
 * of one of six composables: the contract screen entry, the home header, the home shift block, the
 * tracking advice panel, the approvals list or the shift content. Which field holds which value
 * depends on the constructor used, and each case reads the fields in its own order, so the
 * constructor and the case for a kind must agree. A mismatch shows up only at invoke time, as a
 * ClassCastException.
 */
package com.sysafen.driver.ui.screens.contract;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.tracking.TrackingSnapshot;
import com.sysafen.driver.ui.screens.home.HomeScreenKt;
import com.sysafen.driver.ui.screens.home.HomeUiState;
import com.sysafen.driver.ui.screens.location.TrackingCardKt;
import com.sysafen.driver.ui.screens.manager.ApprovalQueue;
import com.sysafen.driver.ui.screens.manager.ApprovalsScreenKt;
import com.sysafen.driver.ui.screens.shift.ShiftScreenKt;
import com.sysafen.driver.ui.screens.shift.ShiftUiState;

import java.util.List;

import m0.a_2;
import m0.c_2;
import m0.e_2;

// Restart callback shared by several screens; kind selects which composable is run again
// and how the four stored arguments are cast.
public final class ContractContent implements e_2 {
    /**
     * 0 is the contract entry, 1 the home header, 2 the home shift block, 3 the advice panel and 4
     * the approvals list; any other value is the shift content.
     */
    public final int kind;
    /**
     * Always passed first. Depending on the kind it is cast to a ContractViewModel, a HomeUiState,
     * a String, a List or a ShiftUiState.
     */
    public final Object first;
    /**
     * Field names do not track argument positions. fourth is the last of the four values passed in
     * kinds 0, 4 and 5, the third in kinds 1 and 3, and the second in kind 2.
     */
    public final Object fourth;
    public final Object second;
    public final Object third;
    public final int flags;

    /**
     * Fixes kind to 2 and stores the state in first, the snapshot in fourth and the callbacks in
     * second and third. Case 2 then calls shiftBlock(first, fourth, second, third), which rebuilds
     * the order state, snapshot, second, third.
     */
    public ContractContent(HomeUiState homeUiState, TrackingSnapshot trackingSnapshot, a_2 second, a_2 third, int flags) {
        this.kind = 2;
        this.first = homeUiState;
        this.fourth = trackingSnapshot;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.kind) {
            case 0:
                {
                    Composer composer = (Composer) composerObj;
                    int intValue = ((Integer) changedObj).intValue();
                    return ContractScreenKt.contractScreenEntry((ContractViewModel) first, (a_2) this.second, (a_2) this.third, (a_2) this.fourth, this.flags, composer, intValue);
                }
            case 1:
                {
                    Composer composer = (Composer) composerObj;
                    int intValue = ((Integer) changedObj).intValue();
                    a_2 callback = (a_2) this.second;
                    int flags = this.flags;
                    // This case needs third to hold a TrackingSnapshot and fourth a c_2. The
                    // callback in second is passed last.
                    return HomeScreenKt.Header2((HomeUiState) first, (TrackingSnapshot) this.third, (c_2) this.fourth, callback, flags, composer, intValue);
                }
            case 2:
                {
                    Composer composer = (Composer) composerObj;
                    int intValue = ((Integer) changedObj).intValue();
                    a_2 callback = (a_2) this.third;
                    int flags = this.flags;
                    return HomeScreenKt.shiftBlock((HomeUiState) first, (TrackingSnapshot) this.fourth, (a_2) this.second, callback, flags, composer, intValue);
                }
            case 3:
                {
                    Composer composer = (Composer) composerObj;
                    int intValue = ((Integer) changedObj).intValue();
                    a_2 callback = (a_2) this.second;
                    int flags = this.flags;
                    // The three strings come from first, third and fourth. The callback in second
                    // is passed last.
                    return TrackingCardKt.advicePanelContent((String) first, (String) this.third, (String) this.fourth, callback, flags, composer, intValue);
                }
            case 4:
                {
                    Composer composer = (Composer) composerObj;
                    int intValue = ((Integer) changedObj).intValue();
                    c_2 handler = (c_2) this.fourth;
                    int flags = this.flags;
                    // first must be a List and second an ApprovalQueue. third and fourth are both
                    // cast to c_2.
                    return ApprovalsScreenKt.recomposeApprovalsList((List) first, (ApprovalQueue) this.second, (c_2) this.third, handler, flags, composer, intValue);
                }
            default:
                {
                    Composer composer = (Composer) composerObj;
                    int intValue = ((Integer) changedObj).intValue();
                    a_2 callback = (a_2) this.fourth;
                    int flags = this.flags;
                    return ShiftScreenKt.shiftContentRecomposeEntry((ShiftUiState) first, (a_2) this.second, (a_2) this.third, callback, flags, composer, intValue);
                }
        }
    }

    /**
     * Assigns each parameter to the field of the same name, so the four values keep their
     * positions.
     */
    public ContractContent(Object first, Object second, Y.c_2 third, Y.c_2 fourth, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.flags = flags;
    }

    /**
     * The parameter order is first, third, fourth, second, so the trailing a_2 lands in second.
     * For kind 3, three strings given here end up as advicePanelContent(first, third, fourth,
     * second).
     */
    public ContractContent(Object first, Object third, Object fourth, a_2 second, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
        this.flags = flags;
    }
}
