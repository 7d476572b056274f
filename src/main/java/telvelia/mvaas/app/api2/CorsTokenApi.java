/*
 * Declares one Retrofit POST to the host-root /service path that sends the given value as the
 * X-Cors-Token header, along with fixed connection and user-agent headers.
 */
package telvelia.mvaas.app.api2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.HashMap;

import telvelia.mvaas.app.retrofit.response.BaseResponse;

public interface CorsTokenApi {
    @POST("/service")
    @Headers({"Connection: keep-alive", "User-Agent: vivocloud_app"})
    Call<BaseResponse> postWithCorsToken(@Header("X-Cors-Token") String corsToken, @Body HashMap<String, Object> body);
}
