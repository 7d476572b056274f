/*
 * Runs one authenticated raw HTTP request on an AsyncTask background thread, using a client from
 * HttpClientFactory with the given listener attached, and lets the caller detach that listener
 * later through cancel().
 */
package telvelia.mvaas.app.camerasettings;

import android.os.AsyncTask;
import android.os.Handler;

import com.telvelia.util.http.HttpCallback;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;

public class ParamRequestTask extends AsyncTask<String, Integer, HttpResponse> {

	/**
	 * Volatile because doInBackground writes it on the worker thread while cancel reads it from
	 * another thread.
	 */
	private volatile HttpRequester requestClient;
    private String username = null;
    private String password = null;
    private int timeoutMs = 60000;
    private HttpCallback listener;

    public ParamRequestTask(String username , String password , int timeoutMs, Handler handler, HttpCallback listener) {
    	this.username = username;
        this.password = password;
        this.timeoutMs = timeoutMs;
        this.listener = listener;
    }

	@Override
	protected HttpResponse doInBackground(String... params) {
		requestClient = HttpClientFactory.getInstance().createClient();
        requestClient.setCallback(listener);

        try
        {
            // Only the first argument is used; any exception is printed and turns into a null
            // result.
            return requestClient.getRaw(params[0], username, password, timeoutMs, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * This overload does not call AsyncTask.cancel(boolean), so the background request itself
	 * keeps running; it only clears the client's callback.
	 */
	public void cancel()
	{
        // requestClient is created only in doInBackground, so it may still be null here
        // if the task has not started.
        HttpRequester client = requestClient;
        if (client != null) {
            client.clearCallback();
        }
	}
}
