package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the CompareAppVersion service. An upgradeOption of 1 means a newer app exists.
 */
public class UpgradeOptionResponse extends BaseResponse {
    @SerializedName("UpgradeOption")
    public int upgradeOption;
}
