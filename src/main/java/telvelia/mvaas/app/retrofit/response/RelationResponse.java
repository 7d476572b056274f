package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the QuerySharedCamera service: the cameras shared to one user.
 */
public class RelationResponse extends BaseResponse {
    @SerializedName("User")
    public User user;
}
