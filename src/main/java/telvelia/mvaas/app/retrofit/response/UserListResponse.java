package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the QueryShareList service.
 */
public class UserListResponse extends BaseResponse {
    @SerializedName("Users")
    public List<User> users;
}
