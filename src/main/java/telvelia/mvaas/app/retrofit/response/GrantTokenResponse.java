package telvelia.mvaas.app.retrofit.response;

/**
 * Reply to the GrantToken service.
 */
public class GrantTokenResponse extends BaseResponse {
}
