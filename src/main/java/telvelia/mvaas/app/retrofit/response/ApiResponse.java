package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the LoginEx service: the login, the camera query and the grant token replies in one.
 */
public class ApiResponse {
    @SerializedName("LoginResp")
    public LoginResponse loginResp;

    @SerializedName("QueryAllCameraResp")
    public QueryAllDeviceResponse queryAllDeviceResp;

    @SerializedName("GrantTokenResp")
    public GrantTokenResponse grantTokenResp;
}
