package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the QueryUpgradeInfo service: the firmware offered per device.
 */
public class UpgradeInfoResponse extends BaseResponse {
    @SerializedName("Entries")
    public List<UpgradeInfoEntry> entries;

    public static class UpgradeInfoEntry {
        @SerializedName("DeviceID")
        public String deviceId;

        @SerializedName("Model")
        public String model;

        @SerializedName("Version")
        public String version;

        @SerializedName("DownloadUrl")
        public String downloadUrl;
    }
}
