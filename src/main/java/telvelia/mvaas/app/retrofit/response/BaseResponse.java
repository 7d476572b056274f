package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

/**
 * Common reply of the portal. The "/service" replies carry "Status" (PascalCase, like their
 * requests); the REST replies under /client carry "status". 0 means ok and 11 an expired session.
 */
public class BaseResponse {
    @SerializedName(value = "Status", alternate = {"status"})
    public int status;
}
