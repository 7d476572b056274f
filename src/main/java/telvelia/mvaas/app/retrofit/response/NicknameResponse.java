package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the GetNickname and UpdateNickname services.
 */
public class NicknameResponse extends BaseResponse {
    @SerializedName("Nickname")
    public String nickname;
}
