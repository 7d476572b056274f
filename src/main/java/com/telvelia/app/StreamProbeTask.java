package com.telvelia.app;

import android.os.AsyncTask;

import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;

/**
 * Posts a request in the background. On 404 it retries once with "viewer" replaced by "admin" in
 * the URL.
 */
public class StreamProbeTask extends AsyncTask<String, Integer, HttpRequester.HttpResult>
{
    private String deviceId, userName, password;
    private ProbeResultListener listener = null;
    private int port;

    public static interface ProbeResultListener
    {
        public void onPostExecute(int statusCode, String response);
    }

    public StreamProbeTask(String username, String userpassword, String deviceid, int port, ProbeResultListener onCompleteLister)
    {
        userName = username;
        password = userpassword;
        deviceId = deviceid;
        this.port = port;
        this.listener = onCompleteLister;
    }

    @Override
    protected HttpRequester.HttpResult doInBackground(String... params)
    {
        HttpRequester requester = HttpClientFactory.getInstance().createClient(null);
        try
        {
            HttpRequester.HttpResult result = requester.postJson(params[0], userName, password, deviceId, port, false);

            if (result.statusCode == 404)
            {
                String[] parts = params[0].split("viewer");
                // Requires text before "viewer". parts[1] throws if "viewer" is not followed by
                // anything, and that exception is caught below.
                if (parts != null && !parts[0].isEmpty())
                {
                    String path = parts[0] + "admin" + parts[1];
                    result = requester.postJson(path, userName, password, deviceId, port, false);
                }
            }
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(HttpRequester.HttpResult result)
    {
        // The listener is not called when the request threw.
        if (listener != null && result != null)
        {
            listener.onPostExecute(result.statusCode, result.body);
        }
    }
}
