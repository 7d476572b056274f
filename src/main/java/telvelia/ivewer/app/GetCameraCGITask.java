/*
 * Runs one HTTP GET for the URL in args[0] on a background thread, with the given credentials and
 * timeout. When the layout supports webrtc, the request goes through that camera's WebRTC HTTP
 * channel; otherwise a null engine is passed to HttpClientFactory. cgiType chooses a bitmap or
 * string fetch, and onPostExecute passes the result to the callback on the UI thread.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;
import android.util.Log;

import com.telvelia.app.LayoutInfo;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpEngine;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpRequester.HttpResult;

import telvelia.mvaas.app.MvaasManager;

public class GetCameraCGITask extends AsyncTask<String, Integer, HttpResult> {

	/**
	 * eNONE sends no request; eBITMAP returns an image, while eDO and eCGI fetch a string.
	 */
	public enum GetCGIType{eNONE, eBITMAP, eDO, eCGI};
	
	private String userName = null;
	private String password = null;
	private LayoutInfo layoutInfo;
	private String currentUrl = null;
	private ResultCallback callback = null;
	private GetCGIType cgiType = GetCGIType.eNONE;
	private Object extra = null;
	/**
	 * The 60000 ms default applies only to the constructor without timeoutMillis.
	 */
	private int timeout = 60000;
    boolean forceRefresh = false;

	public GetCameraCGITask(LayoutInfo layoutInfo, String userName, String password, int timeoutMillis, ResultCallback callback, GetCGIType type, Object extra, boolean forceRefresh){
		this.layoutInfo = layoutInfo;
		this.userName = userName;
		this.password = password;
		this.timeout = timeoutMillis;
		this.callback = callback;
		this.cgiType = type;
        this.forceRefresh = forceRefresh;
		this.extra = extra;
	}

	public GetCameraCGITask(LayoutInfo layoutInfo, String userName, String password, ResultCallback callback, GetCGIType type, Object extra, boolean forceRefresh){
		this.layoutInfo = layoutInfo;
		this.userName = userName;
		this.password = password;
		this.callback = callback;
		this.cgiType = type;
        this.forceRefresh = forceRefresh;
		this.extra = extra;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * The callback is skipped on a null result, which comes from a failure or from eNONE. eDO
	 * reports the caller's extra object instead of the response body.
	 */
	@Override
	protected void onPostExecute(HttpResult result) {

		if(callback != null && result != null){
			if(this.cgiType == GetCGIType.eBITMAP)
				callback.onResult(result.statusCode, this.cgiType, result.bitmap, this.currentUrl);
			else if(this.cgiType == GetCGIType.eDO)
				callback.onResult(result.statusCode, this.cgiType, this.extra, this.currentUrl);
			else if(this.cgiType == GetCGIType.eCGI)
				callback.onResult(result.statusCode, this.cgiType, result.body, this.currentUrl);	
		}
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected HttpResult doInBackground(String... args) {
		// 1. Prepare attributes
		HttpEngine he = null;
		HttpRequester requester = null;
		HttpResult result = null;
		if(layoutInfo != null && layoutInfo.supportsProtocol("webrtc")) {
			he = MvaasManager.getInstance(TelveliaApplication.getAppContext()).getWebRtc().getHttpChannel(layoutInfo.CameraID);
		}
		requester = HttpClientFactory.getInstance().createClient(he);
		// 2. Prepare URL and exec
		try {
			currentUrl = args[0];
			Log.i("GetCameraCGITask", "URL = " + currentUrl);

			// eNONE sends no request and returns null.
			if(this.cgiType == GetCGIType.eBITMAP)
				result = requester.getBitmap(currentUrl, userName, password, this.timeout, forceRefresh);
			else if (this.cgiType == GetCGIType.eDO || this.cgiType == GetCGIType.eCGI)
				result = requester.getString(currentUrl, userName, password, this.timeout, forceRefresh);
		} 
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}

	public interface ResultCallback {
		void onResult(int resultCode, GetCGIType type, Object result, String strURL);
	}

	public static class ReservedHolder {
	}

}
