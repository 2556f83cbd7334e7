/*
 * Suspend-style contract for manager data. Each method takes a Kotlin Continuation and returns
 * Object, so an implementation may return a value directly or suspend, with outcomes wrapped in
 * kotlin.Result. The calls cover today's board, the four pending queues, approve or reject
 * decisions with a note, attendance reports and team schedules.
 */
package com.sysafen.driver.ui.screens.manager;

import kotlin.Result;
import kotlin.coroutines.Continuation;

/** The manager data the screens use. */
public interface ManagerGateway {
    Object todayBoard_0E7RQCE(String date, String scope, Continuation<? super Result> continuation);

    Object pendingLeave_IoAF18A(Continuation<? super Result> continuation);

    Object pendingOvertime_IoAF18A(Continuation<? super Result> continuation);

    Object pendingCorrections_IoAF18A(Continuation<? super Result> continuation);

    /** The HR queue. */
    Object pendingHrRequests_IoAF18A(Continuation<? super Result> continuation);

    /**
     * The four decide methods share the same id, approve and note shape; approve carries the yes
     * or no choice for the item with that id.
     */
    Object decideLeave_BWLJW6A(String id, boolean approve, String note, Continuation<? super Result> continuation);

    Object decideOvertime_BWLJW6A(String id, boolean approve, String note, Continuation<? super Result> continuation);

    Object decideCorrection_BWLJW6A(String id, boolean approve, String note, Continuation<? super Result> continuation);

    Object decideHrRequest_BWLJW6A(String id, boolean approve, String note, Continuation<? super Result> continuation);

    Object attendanceReport_BWLJW6A(String from, String to, String scope, Continuation<? super Result> continuation);

    Object teamSchedule_gIAlu_s(String weekStart, Continuation<? super Result> continuation);
}
