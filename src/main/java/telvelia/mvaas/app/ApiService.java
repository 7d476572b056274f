package telvelia.mvaas.app;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.telvelia.app.AppConstants;
import com.telvelia.app.TelveliaApplication;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Portal requests of the sign-up and password-reset screens. Each one posts a JSON body with a
 * ServiceID to the portal's /service endpoint without a cookie, and the reply (a JSON object with
 * "Status") goes by reflection to the named method of the handler:
 * callback(String url, JSONObject json, AjaxStatus status).
 */
public class ApiService {

	private static String serviceUrl() {
		return AppConstants.serverUrl + ":" + AppConstants.serverPort + "/service";
	}

	private static void post(JSONObject body, Object handler, String callback) {
		AQuery aq = new AQuery(TelveliaApplication.getAppContext());
		try {
			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			cb = cb.url(serviceUrl()).type(JSONObject.class).weakHandler(handler, callback);
			StringEntity entity = new StringEntity(body.toString(), "UTF-8");
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("%entity", entity);
			aq.ajax(serviceUrl(), params, JSONObject.class, cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ServiceID SignUp; Status 0 means the activation mail was sent.
	 */
	public static void signUp(String mail, String password, Object handler, String callback) {
		JSONObject body = new JSONObject();
		try {
			body.put("ServiceID", "SignUp");
			body.put("UserID", mail);
			body.put("Password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(body, handler, callback);
	}

	/**
	 * ServiceID ForgetPassword; Status 0 means the reset mail was sent.
	 */
	public static void forgetPassword(String mail, Object handler, String callback) {
		JSONObject body = new JSONObject();
		try {
			body.put("ServiceID", "ForgetPassword");
			body.put("UserID", mail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(body, handler, callback);
	}
}
