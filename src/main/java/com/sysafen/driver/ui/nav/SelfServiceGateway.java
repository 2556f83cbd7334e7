/*
 * Declares nine self-service operations for the driver app: reading knowledge, vehicle history,
 * insurance and identity data; reading attendance for a month; asking a question; objecting to an
 * absence; sending a suggestion; and updating insurance. Each method takes a Continuation and
 * returns Object, the calling convention of Kotlin suspend functions, with its outcome wrapped in
 * a kotlin.Result.
 */
package com.sysafen.driver.ui.nav;

import com.sysafen.driver.data.remote.InsuranceUpdateRequest;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public interface SelfServiceGateway {

    Object knowledge_IoAF18A(Continuation<? super Result> $completion);

    Object vehicleHistory_IoAF18A(Continuation<? super Result> $completion);

    Object insurance_IoAF18A(Continuation<? super Result> $completion);

    Object identity_IoAF18A(Continuation<? super Result> $completion);

    Object attendanceMonth_gIAlu_s(String month, Continuation<? super Result> $completion);

    Object ask_gIAlu_s(String question, Continuation<? super Result> $completion);

    /**
     * The only operation with two text inputs, an item id and a note, given in that order.
     */
    Object objectToAbsence_0E7RQCE(String itemId, String note, Continuation<? super Result> $completion);

    Object submitSuggestion_gIAlu_s(String text, Continuation<? super Result> $completion);

    Object updateInsurance_gIAlu_s(InsuranceUpdateRequest body, Continuation<? super Result> $completion);

}
