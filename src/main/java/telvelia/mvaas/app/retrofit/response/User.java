package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user of a share list, with the cameras shared to that user.
 */
public class User {
    @SerializedName("UserID")
    public String userId;

    @SerializedName("Nickname")
    public String nickname;

    @SerializedName("Cameras")
    public List<UserCamera> cameras;

    public static class UserCamera {
        @SerializedName("CameraID")
        public String cameraId;

        @SerializedName("ShareStatus")
        public int shareStatus;

        @SerializedName("Name")
        public String name;
    }
}
