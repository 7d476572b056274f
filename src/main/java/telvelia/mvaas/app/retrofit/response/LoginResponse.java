package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the Login service: the server time and the log server host.
 */
public class LoginResponse extends BaseResponse {
    @SerializedName("ServerTime")
    public long serverTime;

    @SerializedName("LogServer")
    public LogServer logServer;

    public static class LogServer {
        @SerializedName("Host")
        public String host;
    }
}
