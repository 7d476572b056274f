package telvelia.mvaas.app.retrofit.response;

/**
 * Reply to /client/notificationCenter/v1/muteUntil. muteStatus is the result (0 ok); muteUntil
 * is "off", "always" or a UTC time.
 */
public class MuteNotificationResponse {
    public int muteStatus;

    public String muteUntil;
}
