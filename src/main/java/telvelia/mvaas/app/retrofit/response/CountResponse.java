package telvelia.mvaas.app.retrofit.response;

/**
 * Reply to GET /client/notificationCenter/v1/notifications/unreadCount.
 */
public class CountResponse extends BaseResponse {
    public int count;
}
