package telvelia.mvaas.app.retrofit.response.pcode;

import com.google.gson.annotations.SerializedName;

/**
 * One pcode of a batchCreate reply. A subStatus of 300 means the device was added; the other
 * values are what the app hands on to the camera (the same keys it sends there).
 */
public class PCodeEntry {
    public String value;

    public int subStatus;

    @SerializedName("deviceID")
    public String deviceId;

    @SerializedName("ioTEndpoint")
    public String iotEndpoint;

    public String signalServer;

    public String userKey;

    @SerializedName("ioTCredentialEndpoint")
    public String iotCredentialEndpoint;

    public String cert;

    @SerializedName("private")
    public String privateKey;
}
