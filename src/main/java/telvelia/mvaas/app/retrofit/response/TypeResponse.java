package telvelia.mvaas.app.retrofit.response;

/**
 * Reply to POST /client/notificationCenter/v1/types/{typeID}/update: the value now set.
 */
public class TypeResponse extends BaseResponse {
    public boolean value;
}
