package telvelia.mvaas.app.retrofit.response;

/**
 * Reply to the notification actions (mark read, delete): the notification acted on, if one.
 */
public class NotificationBaseResponse extends BaseResponse {
    public String notifId;
}
