/*
 * Captures one string and a kind so that a single one-argument class can either test an outbox
 * entry against the string or apply the string to an insurance draft, depending on kind.
 */
package com.sysafen.driver.sync;

import com.sysafen.driver.ui.screens.insurance.InsuranceDraft;
import com.sysafen.driver.ui.screens.insurance.InsuranceViewModel;

import m0.c_2;

/** Single-argument callback that dispatches on its kind to outbox and insurance-draft handlers. */
public final class OutboxInsuranceHandler implements c_2 {

    public final int kind;
    /**
     * Passed as the first argument to every branch, with the entry or draft as the second.
     */
    public final String key;

    @Override
    public final Object invoke(Object p) {
        // Any kind above 5 or below 0 reaches withPolicyNumber, so the argument must then be an
        // InsuranceDraft.
        switch (this.kind) {
            case 0:
                return OutboxQueue.hasId(this.key, (OutboxEntry) p);
            case 1:
                return InsuranceViewModel.withCompany(this.key, (InsuranceDraft) p);
            case 2:
                return InsuranceViewModel.withCoverage(this.key, (InsuranceDraft) p);
            case 3:
                return InsuranceViewModel.withIssueDate(this.key, (InsuranceDraft) p);
            case 4:
                return InsuranceViewModel.withExpiryDate(this.key, (InsuranceDraft) p);
            case 5:
                return InsuranceViewModel.withEmergencyContact(this.key, (InsuranceDraft) p);
            default:
                return InsuranceViewModel.withPolicyNumber(this.key, (InsuranceDraft) p);
        }
    }

    public OutboxInsuranceHandler(String str, int kind) {
        this.kind = kind;
        this.key = str;
    }
}
