package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the services that act on a list of devices: GetCameraStatus, AddCamera and
 * RemoveCamera fill devices, ShareCamera and UndoShareCamera shareResults, ReplyShareRelation
 * replyResults.
 */
public class DeviceListResponse extends BaseResponse {
    @SerializedName("Devices")
    public List<DeviceEntry> devices;

    @SerializedName("ShareResults")
    public List<DeviceEntry> shareResults;

    @SerializedName("ReplyResults")
    public List<DeviceEntry> replyResults;

    public static class DeviceEntry {
        @SerializedName("DeviceID")
        public String deviceId;

        @SerializedName("UserID")
        public String userId;

        @SerializedName("Substatus")
        public int substatus;
    }
}
