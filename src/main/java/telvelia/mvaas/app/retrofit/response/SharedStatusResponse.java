package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the QuerySharedStatusList service: share counts per camera.
 */
public class SharedStatusResponse extends BaseResponse {
    @SerializedName("Entries")
    public List<SharedStatusEntry> entries;

    public static class SharedStatusEntry {
        @SerializedName("CameraID")
        public String cameraId;

        @SerializedName("Confirm")
        public int confirm;

        @SerializedName("Wait")
        public int wait;

        @SerializedName("Refuse")
        public int refuse;

        @SerializedName("Max")
        public int max;
    }
}
