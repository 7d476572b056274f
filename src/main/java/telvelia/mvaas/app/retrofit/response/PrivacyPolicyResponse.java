package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the GetPrivacyAgreement service, with the keys SetPrivacyAgreement sends.
 */
public class PrivacyPolicyResponse extends BaseResponse {
    @SerializedName("ServicePolicy")
    public boolean servicePolicy;

    @SerializedName("Diagnostic")
    public boolean diagnostic;

    @SerializedName("DataCollection")
    public boolean dataCollection;
}
