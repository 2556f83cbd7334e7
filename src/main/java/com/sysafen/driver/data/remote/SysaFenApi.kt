/*
 * Declares the Retrofit HTTP contract the app uses to reach its backend, with one suspend function
 * per endpoint covering sign-in, the driver section under api/v1/driver and the staff portal under
 * api/v1/portal. Retrofit builds the implementation from the annotations. Each call turns its
 * arguments into path segments, query parameters, a converter-encoded body or a multipart part. It
 * returns the raw Response, so callers can check the status before unwrapping the ApiEnvelope
 * payload. Several pairs share one path and differ only in their query or in the type the reply is
 * decoded into. The interface holds no state and adds no headers, so the base URL and any session
 * tokens are supplied where the Retrofit instance is built.
 */
package com.sysafen.driver.data.remote

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * No path has a leading slash, so Retrofit resolves each one against the base URL and keeps any
 * path prefix the base carries; a leading slash would drop that prefix. Because every function
 * returns Response, a non-2xx status does not throw: the caller gets isSuccessful false and a null
 * body, while transport failures still throw from the suspend call.
 */
interface SysaFenApi {

    /**
     * Separate from login below: it posts an EmployeeLoginRequest and decodes EmployeeLoginData,
     * so the two sign-in flows use different request and result classes.
     */
    @POST("api/v1/auth/employee/login")
    suspend fun employeeLogin(@Body request: EmployeeLoginRequest): Response<ApiEnvelope<EmployeeLoginData>>

    @POST("api/v1/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<ApiEnvelope<LoginData>>

    @POST("api/v1/auth/refresh")
    suspend fun refresh(@Body request: RefreshRequest): Response<ApiEnvelope<RefreshData>>

    @POST("api/v1/auth/logout")
    suspend fun logout(@Body request: LogoutRequest): Response<ApiEnvelope<Unit>>

    @GET("api/v1/driver/announcements")
    suspend fun announcements(): Response<ApiEnvelope<List<AnnouncementDto>>>

    @GET("api/v1/driver/profile")
    suspend fun profile(): Response<ApiEnvelope<AccountDto>>

    /**
     * The payload is decoded as a map from a string key to DocumentEntry, so documents are looked
     * up by key rather than by position; portalDocuments uses the same shape with
     * PortalDocumentDto.
     */
    @GET("api/v1/driver/documents")
    suspend fun documents(): Response<ApiEnvelope<Map<String, DocumentEntry>>>

    @PUT("api/v1/driver/profile")
    suspend fun updateProfile(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiEnvelope<AccountDto>>

    /**
     * All three queries are non-null, so every request carries versionCode, etag and deviceId;
     * portalConfig sends the same three values to the portal path and decodes into the same
     * AppConfigDto.
     */
    @GET("api/v1/driver/app-config")
    suspend fun appConfig(
        @Query("versionCode") versionCode: Int,
        @Query("etag") etag: String,
        @Query("deviceId") deviceId: String,
    ): Response<ApiEnvelope<AppConfigDto>>

    /**
     * The Kotlin parameter applicationId is sent as appId. platform defaults to android at Kotlin
     * call sites, and Retrofit drops a null appId or app from the query. The smallest request is
     * therefore ?platform=android&versionCode=N.
     */
    @GET("api/v1/app-version")
    suspend fun appVersion(
        @Query("platform") platform: String = "android",
        @Query("versionCode") versionCode: Int,
        @Query("appId") applicationId: String? = null,
        @Query("app") app: String? = null,
    ): Response<ApiEnvelope<AppVersionPolicy>>

    @GET("api/v1/driver/dashboard")
    suspend fun dashboard(): Response<ApiEnvelope<DashboardData>>

    /** طلبات يوم واحد (?date). */
    @GET("api/v1/driver/orders")
    suspend fun ordersDay(@Query("date") date: String): Response<ApiEnvelope<OrderDayDto>>

    /** طلبات نطاق أيام (?from&to) على نفس المسار. */
    @GET("api/v1/driver/orders")
    suspend fun ordersRange(
        @Query("from") from: String,
        @Query("to") to: String,
    ): Response<ApiEnvelope<OrdersRangeDto>>

    @GET("api/v1/driver/knowledge")
    suspend fun knowledge(): Response<ApiEnvelope<List<KnowledgeArticleDto>>>

    @POST("api/v1/driver/knowledge/ask")
    suspend fun knowledgeAsk(@Body request: KnowledgeAskRequest): Response<ApiEnvelope<KnowledgeAnswerDto>>

    /** نفس مسار knowledge/ask بجسم حرّ وشكل استجابة آخر. */
    @POST("api/v1/driver/knowledge/ask")
    suspend fun askAssistant(@Body body: Map<String, String>): Response<ApiEnvelope<AskAssistantResponse>>

    /**
     * months is left out of the query when null, and the same holds for limit on inbox: payables()
     * requests the bare path, while payables(3) requests ?months=3.
     */
    @GET("api/v1/driver/payables")
    suspend fun payables(@Query("months") months: Int? = null): Response<ApiEnvelope<PayablesDto>>

    @GET("api/v1/driver/inbox")
    suspend fun inbox(@Query("limit") limit: Int? = null): Response<ApiEnvelope<InboxDto>>

    @GET("api/v1/driver/insurance")
    suspend fun insurance(): Response<ApiEnvelope<InsuranceEnvelopeDto>>

    @POST("api/v1/driver/inbox/read")
    suspend fun inboxRead(@Body request: InboxReadRequest): Response<ApiEnvelope<InboxReadResultDto>>

    @PUT("api/v1/driver/insurance")
    suspend fun updateInsurance(@Body request: InsuranceUpdateRequest): Response<ApiEnvelope<Unit>>

    @Multipart
    @POST("api/v1/driver/attachments")
    suspend fun uploadAttachment(@Part file: MultipartBody.Part): Response<ApiEnvelope<AttachmentDto>>

    @GET("api/v1/driver/salary")
    suspend fun salary(): Response<ApiEnvelope<List<SalaryRecord>>>

    @GET("api/v1/driver/incidents")
    suspend fun incidents(): Response<ApiEnvelope<List<IncidentDto>>>

    /**
     * Shares its path with incidents above, and only the HTTP method separates listing from
     * creating; tickets and createTicket follow the same pattern.
     */
    @POST("api/v1/driver/incidents")
    suspend fun createIncident(@Body request: IncidentRequest): Response<ApiEnvelope<IncidentCreated>>

    /**
     * month is optional and left out when null; attendanceMonth takes its month the same way.
     */
    @GET("api/v1/driver/salary/summary")
    suspend fun salarySummary(@Query("month") month: String? = null): Response<ApiEnvelope<SalarySummaryDto>>

    @GET("api/v1/driver/score")
    suspend fun score(): Response<ApiEnvelope<ScoreDto>>

    @GET("api/v1/driver/bonus")
    suspend fun bonus(): Response<ApiEnvelope<BonusProgressDto>>

    @GET("api/v1/driver/ranking")
    suspend fun ranking(): Response<ApiEnvelope<RankingData>>

    @GET("api/v1/driver/tickets")
    suspend fun tickets(): Response<ApiEnvelope<List<TicketDto>>>

    @POST("api/v1/driver/tickets")
    suspend fun createTicket(@Body request: CreateTicketRequest): Response<ApiEnvelope<TicketCreated>>

    /**
     * The id is percent-encoded into a single path segment, so a slash or space in it does not
     * change the route; every {id} call below behaves the same way.
     */
    @GET("api/v1/driver/tickets/{id}")
    suspend fun ticket(@Path("id") id: String): Response<ApiEnvelope<TicketDto>>

    @POST("api/v1/driver/tickets/{id}/reply")
    suspend fun replyTicket(
        @Path("id") id: String,
        @Body request: TicketReplyRequest,
    ): Response<ApiEnvelope<TicketReplied>>

    @GET("api/v1/driver/tracking-status")
    suspend fun trackingStatus(): Response<ApiEnvelope<TrackingStatusDto>>

    /**
     * Returns the same TrackingStatusDto as trackingStatus, so a heartbeat reply can update the
     * tracking state without a separate GET.
     */
    @POST("api/v1/driver/heartbeat")
    suspend fun heartbeat(@Body request: HeartbeatRequest): Response<ApiEnvelope<TrackingStatusDto>>

    @POST("api/v1/driver/location")
    suspend fun pushLocation(@Body ping: LocationPing): Response<ApiEnvelope<Unit>>

    @POST("api/v1/driver/device/health")
    suspend fun deviceHealth(@Body body: DeviceHealthRequest): Response<ApiEnvelope<DeviceHealthResult>>

    /**
     * Batch counterpart of pushLocation: one request carries a LocationBatchRequest and returns a
     * LocationBatchResult instead of an empty Unit envelope.
     */
    @POST("api/v1/driver/location/batch")
    suspend fun pushLocationBatch(
        @Body batch: LocationBatchRequest,
    ): Response<ApiEnvelope<LocationBatchResult>>

    @GET("api/v1/driver/supervisor")
    suspend fun supervisor(): Response<ApiEnvelope<SupervisorDto>>

    @POST("api/v1/driver/sos")
    suspend fun sos(@Body request: SosRequest): Response<ApiEnvelope<Unit>>

    @POST("api/v1/driver/account/delete-request")
    suspend fun requestAccountDeletion(
        @Body request: DeleteAccountRequest,
    ): Response<ApiEnvelope<DeletionResult>>

    @Multipart
    @POST("api/v1/driver/documents/upload")
    suspend fun uploadDocument(@Part file: MultipartBody.Part): Response<ApiEnvelope<UploadResult>>

    @GET("api/v1/driver/vehicle/history")
    suspend fun vehicleHistory(): Response<ApiEnvelope<VehicleHistoryDto>>

    /**
     * Every filter is optional and dropped when null, so perfAlerts() sends no query at all and
     * perfAlerts(limit = 20) sends only ?limit=20.
     */
    @GET("api/v1/driver/perf-alerts")
    suspend fun perfAlerts(
        @Query("status") status: String? = null,
        @Query("platform") platform: String? = null,
        @Query("severity") severity: String? = null,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("limit") limit: Int? = null,
    ): Response<ApiEnvelope<PerfAlertsListDto>>

    /**
     * The body defaults to an empty map, so a caller may acknowledge with only the id, and the
     * converter still encodes and posts that empty map. markPerfAlertRead, startShift and endShift
     * use the same default.
     */
    @POST("api/v1/driver/perf-alerts/{id}/ack")
    suspend fun acknowledgePerfAlert(
        @Path("id") id: String,
        @Body body: Map<String, @JvmSuppressWildcards Any> = emptyMap(),
    ): Response<ApiEnvelope<PerfAlertAckResult>>

    @POST("api/v1/driver/perf-alerts/{id}/read")
    suspend fun markPerfAlertRead(
        @Path("id") id: String,
        @Body body: Map<String, @JvmSuppressWildcards Any> = emptyMap(),
    ): Response<ApiEnvelope<PerfAlertAckResult>>

    @POST("api/v1/driver/perf-alerts/delivered")
    suspend fun markPerfAlertsDelivered(
        @Body request: PerfAlertsDeliveredRequest,
    ): Response<ApiEnvelope<PerfAlertsDeliveredResult>>

    @GET("api/v1/driver/attendance")
    suspend fun attendance(): Response<ApiEnvelope<AttendanceData>>

    @GET("api/v1/driver/attendance/month")
    suspend fun attendanceMonth(@Query("month") month: String? = null): Response<ApiEnvelope<AttendanceMonthDto>>

    @POST("api/v1/driver/attendance/start")
    suspend fun startShift(@Body body: Map<String, @JvmSuppressWildcards Any> = emptyMap()): Response<ApiEnvelope<ShiftStarted>>

    @POST("api/v1/driver/attendance/end")
    suspend fun endShift(@Body body: Map<String, @JvmSuppressWildcards Any> = emptyMap()): Response<ApiEnvelope<ShiftEnded>>

    @GET("api/v1/driver/alerts")
    suspend fun alerts(): Response<ApiEnvelope<List<AlertDto>>>

    @POST("api/v1/driver/alerts/{id}/read")
    suspend fun markAlertRead(@Path("id") id: String): Response<ApiEnvelope<Unit>>

    @GET("api/v1/driver/wallet")
    suspend fun wallet(): Response<ApiEnvelope<WalletDto>>

    @POST("api/v1/driver/contract/accept")
    suspend fun acceptContract(): Response<ApiEnvelope<Unit>>

    /**
     * The command id travels in the path and the details in CommandAckRequest; the reply is a Unit
     * envelope, so the caller learns only success or failure from the status.
     */
    @POST("api/v1/driver/device/commands/{id}/ack")
    suspend fun ackCommand(
        @Path("id") id: String,
        @Body request: CommandAckRequest,
    ): Response<ApiEnvelope<Unit>>

    @GET("api/v1/driver/advances")
    suspend fun advances(): Response<ApiEnvelope<AdvancesDto>>

    @GET("api/v1/driver/car")
    suspend fun car(): Response<ApiEnvelope<CarData>>

    @GET("api/v1/driver/identity")
    suspend fun identity(): Response<ApiEnvelope<IdentityDto>>

    @POST("api/v1/driver/suggestions")
    suspend fun submitSuggestion(@Body request: SuggestionRequest): Response<ApiEnvelope<Unit>>

    // ═══ بوابة الموظفين ═══

    @GET("api/v1/portal/announcements")
    suspend fun portalAnnouncements(): Response<ApiEnvelope<List<PortalAnnouncementDto>>>

    @GET("api/v1/portal/attendance/history")
    suspend fun portalAttendanceHistory(
        @Query("from") from: String,
        @Query("to") to: String,
    ): Response<ApiEnvelope<PortalAttendanceHistoryDto>>

    @GET("api/v1/portal/manage/reports/attendance")
    suspend fun portalAttendanceReport(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("hotelId") hotelId: String? = null,
        @Query("departmentId") departmentId: String? = null,
    ): Response<ApiEnvelope<PortalAttendanceReportDto>>

    /** نفس التقرير كملف CSV خام. */
    @GET("api/v1/portal/manage/reports/attendance.csv")
    suspend fun portalAttendanceReportCsv(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("hotelId") hotelId: String? = null,
        @Query("departmentId") departmentId: String? = null,
    ): Response<ResponseBody>

    /**
     * Check-in and check-out take the same PortalPunchRequest and return the same
     * PortalPunchResultDto, so only the chosen method decides which punch is recorded.
     */
    @POST("api/v1/portal/attendance/check-in")
    suspend fun portalCheckIn(@Body request: PortalPunchRequest): Response<ApiEnvelope<PortalPunchResultDto>>

    @POST("api/v1/portal/attendance/check-out")
    suspend fun portalCheckOut(@Body request: PortalPunchRequest): Response<ApiEnvelope<PortalPunchResultDto>>

    @GET("api/v1/portal/config")
    suspend fun portalConfig(
        @Query("versionCode") versionCode: Int,
        @Query("etag") etag: String,
        @Query("deviceId") deviceId: String,
    ): Response<ApiEnvelope<AppConfigDto>>

    @POST("api/v1/portal/manage/announcements")
    suspend fun portalCreateAnnouncement(
        @Body request: PortalAnnouncementWriteRequest,
    ): Response<ApiEnvelope<PortalCreatedDto>>

    @POST("api/v1/portal/leave")
    suspend fun portalCreateLeave(@Body request: PortalLeaveRequest): Response<ApiEnvelope<PortalCreatedDto>>

    @POST("api/v1/portal/attendance/liveness/challenge")
    suspend fun portalCreateLivenessChallenge(): Response<ApiEnvelope<LivenessChallengeDto>>

    @POST("api/v1/portal/overtime")
    suspend fun portalCreateOvertime(@Body request: PortalOvertimeRequest): Response<ApiEnvelope<PortalCreatedDto>>

    @POST("api/v1/portal/requests")
    suspend fun portalCreateRequest(@Body request: PortalHrRequestBody): Response<ApiEnvelope<PortalCreatedDto>>

    /**
     * All four decision calls take the same PortalDecisionRequest but decode the updated record
     * into their own type: correction, leave, overtime or HR request.
     */
    @POST("api/v1/portal/manage/corrections/{id}/decision")
    suspend fun portalDecideCorrection(
        @Path("id") id: String,
        @Body request: PortalDecisionRequest,
    ): Response<ApiEnvelope<PortalCorrectionDto>>

    @POST("api/v1/portal/manage/leave/{id}/decision")
    suspend fun portalDecideLeave(
        @Path("id") id: String,
        @Body request: PortalDecisionRequest,
    ): Response<ApiEnvelope<PortalLeaveDto>>

    @POST("api/v1/portal/manage/overtime/{id}/decision")
    suspend fun portalDecideOvertime(
        @Path("id") id: String,
        @Body request: PortalDecisionRequest,
    ): Response<ApiEnvelope<PortalOvertimeDto>>

    @POST("api/v1/portal/manage/requests/{id}/decision")
    suspend fun portalDecideRequest(
        @Path("id") id: String,
        @Body request: PortalDecisionRequest,
    ): Response<ApiEnvelope<PortalHrRequestDto>>

    @GET("api/v1/portal/documents")
    suspend fun portalDocuments(): Response<ApiEnvelope<Map<String, PortalDocumentDto>>>

    /**
     * Enrolling returns the same FaceStatusDto as portalFaceStatus, so the caller can update its
     * enrollment state from this reply without a second request.
     */
    @POST("api/v1/portal/attendance/face-enroll")
    suspend fun portalFaceEnroll(@Body request: FaceEnrollRequest): Response<ApiEnvelope<FaceStatusDto>>

    @GET("api/v1/portal/attendance/face-status")
    suspend fun portalFaceStatus(): Response<ApiEnvelope<FaceStatusDto>>

    @GET("api/v1/portal/home")
    suspend fun portalHome(): Response<ApiEnvelope<PortalHomeDto>>

    /** نفس مسار portal/home بشكل مسطّح. */
    @GET("api/v1/portal/home")
    suspend fun portalHomeFlat(): Response<ApiEnvelope<PortalHomeFlatDto>>

    @GET("api/v1/portal/leave")
    suspend fun portalLeave(): Response<ApiEnvelope<List<PortalLeaveDto>>>

    @GET("api/v1/portal/manage/corrections")
    suspend fun portalManageCorrections(
        @Query("status") status: String? = null,
    ): Response<ApiEnvelope<List<PortalCorrectionDto>>>

    /**
     * Both filters are optional and dropped when null, so a call with neither one sends the bare
     * path.
     */
    @GET("api/v1/portal/manage/employees")
    suspend fun portalManageEmployees(
        @Query("hotelId") hotelId: String? = null,
        @Query("departmentId") departmentId: String? = null,
    ): Response<ApiEnvelope<List<PortalEmployeeDto>>>

    @GET("api/v1/portal/manage/leave")
    suspend fun portalManageLeave(
        @Query("status") status: String? = null,
    ): Response<ApiEnvelope<List<PortalLeaveDto>>>

    @GET("api/v1/portal/manage/overtime")
    suspend fun portalManageOvertime(
        @Query("status") status: String? = null,
    ): Response<ApiEnvelope<List<PortalOvertimeDto>>>

    @GET("api/v1/portal/manage/requests")
    suspend fun portalManageRequests(
        @Query("status") status: String? = null,
        @Query("hotelId") hotelId: String? = null,
        @Query("departmentId") departmentId: String? = null,
    ): Response<ApiEnvelope<List<PortalHrRequestDto>>>

    /**
     * The from and to are required here; a null hotelId is left out of the query, as on the
     * other manage list calls.
     */
    @GET("api/v1/portal/manage/schedules")
    suspend fun portalManageSchedules(
        @Query("hotelId") hotelId: String?,
        @Query("from") from: String,
        @Query("to") to: String,
    ): Response<ApiEnvelope<PortalManageSchedulesDto>>

    /**
     * Unlike the other manage calls, both hotelId and departmentId are non-null here, so every
     * request carries both filters and the caller must have a selection first.
     */
    @GET("api/v1/portal/manage/today")
    suspend fun portalManageToday(
        @Query("hotelId") hotelId: String,
        @Query("departmentId") departmentId: String,
    ): Response<ApiEnvelope<PortalManageTodayDto>>

    @POST("api/v1/portal/notifications/{id}/read")
    suspend fun portalMarkNotificationRead(
        @Path("id") id: String,
    ): Response<ApiEnvelope<PortalNotificationAckDto>>

    @GET("api/v1/portal/me")
    suspend fun portalMe(): Response<ApiEnvelope<PortalMeDto>>

    @GET("api/v1/portal/notifications")
    suspend fun portalNotifications(): Response<ApiEnvelope<List<PortalNotificationDto>>>

    @GET("api/v1/portal/overtime")
    suspend fun portalOvertime(): Response<ApiEnvelope<List<PortalOvertimeDto>>>

    @GET("api/v1/portal/profile")
    suspend fun portalProfile(): Response<ApiEnvelope<PortalEmployeeDto>>

    @POST("api/v1/portal/attendance/geofence-event")
    suspend fun portalRecordGeofenceEvent(
        @Body request: GeofenceEventRequest,
    ): Response<ApiEnvelope<GeofenceEventResponseDto>>

    @POST("api/v1/portal/attendance/correction")
    suspend fun portalRequestCorrection(
        @Body request: PortalCorrectionRequest,
    ): Response<ApiEnvelope<PortalCreatedDto>>

    @GET("api/v1/portal/requests")
    suspend fun portalRequests(): Response<ApiEnvelope<List<PortalHrRequestDto>>>

    /**
     * The schedule arrives as a map keyed by a string rather than as a list. portalTeamSchedule
     * instead returns a list of PortalScheduleDayDto for one date.
     */
    @GET("api/v1/portal/schedule")
    suspend fun portalSchedule(
        @Query("from") from: String,
        @Query("to") to: String,
    ): Response<ApiEnvelope<Map<String, PortalScheduleDayDto>>>

    /**
     * Writes a single day by PUT and returns that day as PortalScheduleDayDto, the same type
     * portalSchedule uses for its map values.
     */
    @PUT("api/v1/portal/manage/schedules/day")
    suspend fun portalSetScheduleDay(
        @Body request: PortalScheduleDayWriteRequest,
    ): Response<ApiEnvelope<PortalScheduleDayDto>>

    @GET("api/v1/portal/schedule/team")
    suspend fun portalTeamSchedule(@Query("date") date: String): Response<ApiEnvelope<List<PortalScheduleDayDto>>>

    @GET("api/v1/portal/attendance/today")
    suspend fun portalToday(): Response<ApiEnvelope<PortalTodayDto>>

    /**
     * Returns the same PortalEmployeeDto as portalProfile, so the reply can stand in for a fresh
     * profile read.
     */
    @PUT("api/v1/portal/profile")
    suspend fun portalUpdateProfile(
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Response<ApiEnvelope<PortalEmployeeDto>>

    @Multipart
    @POST("api/v1/portal/documents/upload")
    suspend fun portalUploadDocument(@Part file: MultipartBody.Part): Response<ApiEnvelope<UploadResult>>

    /**
     * Writes through PortalScheduleWriteRequest and returns a PortalScheduleAssignResultDto,
     * whereas portalSetScheduleDay writes one day and returns only that day.
     */
    @POST("api/v1/portal/manage/schedules")
    suspend fun portalWriteSchedule(
        @Body request: PortalScheduleWriteRequest,
    ): Response<ApiEnvelope<PortalScheduleAssignResultDto>>
}
