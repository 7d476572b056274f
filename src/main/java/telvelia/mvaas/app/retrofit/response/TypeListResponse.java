package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to GET /client/notificationCenter/v1/types: each notification type and whether it is on.
 */
public class TypeListResponse extends BaseResponse {
    @SerializedName("types")
    public List<TypeEntry> entries;

    public static class TypeEntry {
        /**
         * For example "deviceOffline".
         */
        public String typeId;

        public boolean enabled;
    }
}
