/*
 * Turns one alarm, chosen by its numeric id, on or off with an HTTP POST that runs off the UI
 * thread. doInBackground puts the id and the flag into a one-element JSON array. It posts that
 * array to the session-scoped alarm switch URL with the device's credentials. On status 200 it
 * reduces the reply body to a single Boolean. Unless the task was cancelled, onPostExecute passes
 * the status and that list to the callback; the list is empty when the status was not 200.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;

import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.AppUtils;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;

import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.MvaasSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmSwitchTask extends AsyncTask<String, String, Integer> {

	public interface AlarmSwitchCallback{
		void onResult(int status, ArrayList<Object> args);
	}

	private DeviceInfo device = null;
	private HttpRequester client = null;
	private ArrayList<Object> result = new ArrayList<Object>();
	private AlarmSwitchCallback callback = null;
	/**
	 * Sent as the "id" of the only entry in the request array.
	 */
	private int alarmId;
	private Boolean enable;
	
	private InputStream stream;
	private String sourceName = null;
	private String sourceId = null;
	private String sourceTag = null;
	
	public AlarmSwitchTask(DeviceInfo device, MvaasSession session, int alarmId , Boolean enable, AlarmSwitchCallback callback){
		this.callback = callback;
		this.device =device;

		client = HttpClientFactory.getInstance().createClient();
		this.alarmId=alarmId;
		this.enable=enable;
		this.sourceName = session.host;
		this.sourceId = String.valueOf(session.port);
	}
	
	private String readStream(InputStream is){
		BufferedReader streamReader = new BufferedReader(new InputStreamReader(is));
		StringBuilder responseStrBuilder = new StringBuilder();
		try {
			String inputStr;
			
			while ((inputStr = streamReader.readLine()) != null)
				responseStrBuilder.append(inputStr).append('\n');
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				// The stream is closed here, so the response can be read only once and cannot be
				// read again after parseResult.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return responseStrBuilder.toString();
	}
	

	private ArrayList<Object> parseResult(InputStream is){
		ArrayList<Object> resultList = new ArrayList<>();
		
		stream = is;
		String response = readStream(is);
		// Success is any "true" or "True" substring in the body. For example,
		// [{"id":3,"result":true}] gives TRUE, and a body without that text gives FALSE.
		Boolean method = response.contains("True") || response.contains("true") ? true : false;

		resultList.add(method);
		return resultList;
	}
	
	private String buildUrl() {
		String sessionId = AppUtils.getSessionId(TelveliaApplication.getAppContext());
		MvaasManager mm = MvaasManager.getInstance(TelveliaApplication.getAppContext());
		String url = mm.buildUrl(device.UID, sessionId, "/api/alarm/switch", false);

		return url;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// Stays 0 if building the request or the POST throws, so callers get 0 instead of an HTTP
		// code.
		int status = 0;
		try {
			
			JSONObject json = new JSONObject();
			json.put("id", this.alarmId);
			json.put("enable", enable);
			JSONArray jsonArr = new JSONArray(new ArrayList<String>());
			// For alarmId 3 and enable true the body is [{"id":3,"enable":true}]. The array starts
			// from an empty list, so this object is its only element.
			jsonArr.put(json);
			
			String requestUrl = buildUrl();
			String body = jsonArr.toString();
			
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("Content-Type", "application/json");
			HttpResponse res = client.postRaw(requestUrl, device.UserName,
					device.UserPassword, header, body, 60*1000);

			status = res.statusCode;

			if (status == 200)
				result = parseResult(res.stream);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}

	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if(callback!= null && this.isCancelled() == false)
		{callback.onResult(result, this.result);}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
