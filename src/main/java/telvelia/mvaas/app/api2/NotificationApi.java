/*
 * Declares Retrofit calls of two kinds: many POSTs to one /service path that differ only in their
 * map body and in the response type they are parsed into, and REST-style paths under
 * /client/notificationCenter/v1 and /client/devMgr/v1. Most calls pass a session value verbatim as
 * the Cookie header. Each method returns an unexecuted Call, so nothing is sent until the caller
 * executes or enqueues it. Leading slashes make every path resolve against the host root of the
 * base URL.
 */
package telvelia.mvaas.app.api2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.Map;

import telvelia.mvaas.app.retrofit.response.BaseResponse;
import telvelia.mvaas.app.retrofit.response.CountResponse;
import telvelia.mvaas.app.retrofit.response.DeviceListResponse;
import telvelia.mvaas.app.retrofit.response.DevicesResponse;
import telvelia.mvaas.app.retrofit.response.GrantTokenResponse;
import telvelia.mvaas.app.retrofit.response.ApiResponse;
import telvelia.mvaas.app.retrofit.response.NicknameResponse;
import telvelia.mvaas.app.retrofit.response.PrivacyPolicyResponse;
import telvelia.mvaas.app.retrofit.response.TypeListResponse;
import telvelia.mvaas.app.retrofit.response.UserListResponse;
import telvelia.mvaas.app.retrofit.response.RelationResponse;
import telvelia.mvaas.app.retrofit.response.PCodeListResponse;
import telvelia.mvaas.app.retrofit.response.SharedStatusResponse;
import telvelia.mvaas.app.retrofit.response.TypeResponse;
import telvelia.mvaas.app.retrofit.response.UpgradeInfoResponse;
import telvelia.mvaas.app.retrofit.response.UpgradeOptionResponse;
import telvelia.mvaas.app.retrofit.response.NotificationBaseResponse;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;
import telvelia.mvaas.app.retrofit.response.QueryAllDeviceResponse;
import telvelia.mvaas.app.retrofit.response.LoginResponse;
import telvelia.mvaas.app.retrofit.response.MuteNotificationResponse;

public interface NotificationApi {
    /**
     * A GET with no body, so the cookie value is the only input and the count is for whatever
     * session it names.
     */
    @GET("/client/notificationCenter/v1/notifications/unreadCount")
    Call<CountResponse> getUnreadCount(@Header("Cookie") String sid);

    /**
     * The server can tell the /service calls apart only by keys in the body map, which callers
     * must supply because nothing here adds them.
     */
    @POST("/service")
    Call<RelationResponse> querySharedCamera(@Header("Cookie") String sid, @Body Map<String, String> body);

    @POST("/service")
    Call<DeviceListResponse> shareCamera(@Header("Cookie") String sid, @Body Map<String, Object> body);

    @POST("/service")
    Call<NicknameResponse> getNickname(@Header("Cookie") String sid, @Body Map<String, String> body);

    @GET("/client/notificationCenter/v1/types")
    Call<TypeListResponse> getNotificationTypes(@Header("Cookie") String sid);

    @POST("/service")
    Call<GrantTokenResponse> grantToken(@Header("Cookie") String sid, @Body Map<String, Object> body);

    @POST("/service")
    Call<BaseResponse> updatePassword(@Header("Cookie") String sid, @Body Map<String, String> body);

    @POST("/service")
    Call<UpgradeOptionResponse> compareAppVersion(@Header("Cookie") String sid, @Body Map<String, String> body);

    /**
     * Retrofit URL-encodes the id before putting it into the path, so an id containing a slash
     * stays one segment.
     */
    @POST("/client/notificationCenter/v1/notifications/{id}/markRead")
    Call<NotificationBaseResponse> markNotificationRead(@Header("Cookie") String sid, @Path("id") String id);

    /**
     * Deletes one notification by id, whereas deleteNotifications below has no id and targets the
     * whole collection.
     */
    @DELETE("/client/notificationCenter/v1/notifications/{id}")
    Call<NotificationBaseResponse> deleteNotification(@Header("Cookie") String sid, @Path("id") String id);

    @POST("/service")
    Call<QueryAllDeviceResponse> queryAllCamera(@Header("Cookie") String sid, @Body Map<String, String> body);

    /**
     * limit is a primitive and is always sent, while Retrofit omits start when it is null, so a
     * first page can be requested without a cursor.
     */
    @GET("/client/notificationCenter/v1/notifications")
    Call<NotificationResponse> getNotifications(@Header("Cookie") String sid, @Query("limit") int limit, @Query("start") String start);

    /**
     * Has no Cookie header, so the request carries no session value; login and loginEx below are
     * the same.
     */
    @POST("/service")
    Call<BaseResponse> resendActiveMail(@Body Map<String, String> body);

    @POST("/service")
    Call<BaseResponse> updateDeviceName(@Header("Cookie") String sid, @Body Map<String, String> body);

    /**
     * Unlike the other /service calls, this one adds the fixed keep-alive and user-agent headers,
     * the same as the CORS token call.
     */
    @POST("/service")
    @Headers({"Connection: keep-alive", "User-Agent: vivocloud_app"})
    Call<LoginResponse> login(@Body Map<String, Object> body);

    /**
     * Uses the same path as getNotifications but with DELETE and no query, so it acts on the
     * collection.
     */
    @DELETE("/client/notificationCenter/v1/notifications")
    Call<NotificationBaseResponse> deleteNotifications(@Header("Cookie") String sid);

    @POST("/service")
    Call<UpgradeInfoResponse> queryUpgradeInfo(@Header("Cookie") String sid, @Body Map<String, String> body);

    @POST("/service")
    Call<SharedStatusResponse> querySharedStatusList(@Header("Cookie") String sid, @Body Map<String, String> body);

    @POST("/service")
    Call<DeviceListResponse> getCameraStatus(@Header("Cookie") String sid, @Body Map<String, Object> body);

    @POST("/service")
    Call<PrivacyPolicyResponse> getPrivacyAgreement(@Header("Cookie") String sid, @Body Map<String, String> body);

    @POST("/service")
    Call<UserListResponse> queryShareList(@Header("Cookie") String sid, @Body Map<String, String> body);

    /**
     * Writes the value that getMuteUntil reads back; both are parsed as MuteNotificationResponse.
     */
    @POST("/client/notificationCenter/v1/muteUntil")
    Call<MuteNotificationResponse> updateMuteUntil(@Header("Cookie") String sid, @Body Map<String, Object> body);

    /**
     * Takes no body and no id; its path differs from markNotificationRead only by the missing id
     * segment.
     */
    @POST("/client/notificationCenter/v1/markRead")
    Call<NotificationBaseResponse> markAllRead(@Header("Cookie") String sid);

    /**
     * Uses the same body type as login but is parsed into ApiResponse and sends no fixed headers.
     */
    @POST("/service")
    Call<ApiResponse> loginEx(@Body Map<String, Object> body);

    /**
     * The body type allows only Boolean values, so an update can carry only flags.
     */
    @POST("/client/notificationCenter/v1/types/{typeID}/update")
    Call<TypeResponse> updateNotificationType(@Header("Cookie") String sid, @Path("typeID") String typeId, @Body Map<String, Boolean> body);

    @POST("/client/devMgr/v1/pcodes/batchCreate")
    Call<PCodeListResponse> batchCreatePcodes(@Header("Cookie") String sid, @Body Map<String, Object> body);

    @POST("/service")
    Call<DeviceListResponse> undoShareCamera(@Header("Cookie") String sid, @Body Map<String, Object> body);

    @GET("/client/notificationCenter/v1/muteUntil")
    Call<MuteNotificationResponse> getMuteUntil(@Header("Cookie") String sid);

    @POST("/service")
    Call<DeviceListResponse> removeCamera(@Header("Cookie") String sid, @Body Map<String, Object> body);

    @POST("/service")
    Call<NicknameResponse> updateNickname(@Header("Cookie") String sid, @Body Map<String, String> body);

    @POST("/service")
    Call<BaseResponse> setPrivacyAgreement(@Header("Cookie") String sid, @Body Map<String, Object> body);

    @POST("/service")
    Call<BaseResponse> deleteAccount(@Header("Cookie") String sid, @Body Map<String, String> body);

    @POST("/service")
    Call<DeviceListResponse> addCamera(@Header("Cookie") String sid, @Body Map<String, Object> body);

    @POST("/service")
    Call<BaseResponse> logout(@Header("Cookie") String sid, @Body Map<String, Object> body);

    @POST("/service")
    Call<DeviceListResponse> replyShareRelation(@Header("Cookie") String sid, @Body Map<String, Object> body);

    /**
     * Returns DevicesResponse, not the DeviceListResponse used by the /service device calls.
     */
    @POST("/client/devMgr/v1/devices/onlineStatus")
    Call<DevicesResponse> getOnlineStatus(@Header("Cookie") String sid, @Body Map<String, Object> body);
}
