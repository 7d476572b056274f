/*
 * Switches every alarm of one device on or off with an HTTP POST that runs off the UI thread. The
 * constructor keeps the device, the session and a callback. When the task runs, doInBackground
 * builds a session-scoped URL and posts a small JSON body with the device's credentials. On status
 * 200 it reduces the reply to a single Boolean. onPostExecute then gives the status and that list
 * to the callback on the UI thread.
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

import org.json.JSONObject;

public class AlarmSwitchAllTask extends AsyncTask<String, String, Integer> {

	public interface AlarmSwitchAllCallback{
		void onResult(int status, ArrayList<Object> args);
	}

	private DeviceInfo device = null;
	private HttpRequester client = null;
	/**
	 * Stays empty unless the POST returns 200, so a callback must check the size before it reads
	 * index 0.
	 */
	private ArrayList<Object> result = new ArrayList<Object>();
	private AlarmSwitchAllCallback callback = null;
	
	private Boolean enable=false;
	private InputStream stream;
	
	private String sourceName = null;
	private String sourceId = null;
	private String sourceIndex = null;
	
	public AlarmSwitchAllTask(DeviceInfo device,MvaasSession session, Boolean enable, AlarmSwitchAllCallback callback){
		this.callback = callback;
		this.device =device;

		client = HttpClientFactory.getInstance().createClient();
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
		// Any "true" or "True" anywhere in the body counts as success. For example, a body of
		// {"result":true} gives TRUE, and an empty body gives FALSE.
		Boolean method = response.contains("True") || response.contains("true") ? true : false;

		resultList.add(method);
		return resultList;
	}
	
	private String buildUrl() {
		String sessionId = AppUtils.getSessionId(TelveliaApplication.getAppContext());
		MvaasManager mm = MvaasManager.getInstance(TelveliaApplication.getAppContext());
		String url = mm.buildUrl(device.UID, sessionId, "/api/alarm/switchAll", false);
	
		return url;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		int status = 0;
		try {
			
			JSONObject json = new JSONObject();
			json.put("enable",this.enable);
			// For enable=true the body sent is {"enable":true,"interval":0}.
			json.put("interval",0);
			
			String requestUrl = buildUrl();
			String body = json.toString();
			
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("Content-Type", "application/json");
			// Waits up to 60 000 ms. If this call or anything before it throws, status stays 0,
			// and the callback gets 0 instead of an HTTP code.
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
		// The Integer parameter is the status from doInBackground, and this.result is the parsed
		// list field that it shadows.
		if(callback!= null && this.isCancelled() == false)
		{callback.onResult(result, this.result);}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
