/*
 * Posts a request body to a URL in the background, then gives a listener on the UI thread the HTTP
 * status and, on 200, the response text. If setLayoutInfo was called before execute with a layout
 * that supports webrtc, the request goes through that camera's WebRTC HTTP channel. Otherwise the
 * client is created with a null engine.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;

import com.telvelia.app.LayoutInfo;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpEngine;
import com.telvelia.util.http.HttpResponse;
import com.telvelia.util.http.StreamUtil;

import telvelia.mvaas.app.MvaasManager;

public class HttpRequestTask extends AsyncTask<String, Void, HttpResponse> {
    public interface ResponseListener {
        void onPostExecute(int status, String result);
    }

    private String userName;
    private String password;

    private int timeoutMs = 60 * 1000;
    private ResponseListener listener;

    /*webrtc*/
    private LayoutInfo layoutInfo;

    public HttpRequestTask(String userName, String password, ResponseListener listener) {
        this.userName = userName;
        this.password = password;
        this.listener = listener;
    }

    @Override
    protected HttpResponse doInBackground(String... strings) {
        try {
            // Expects exactly two arguments, the URL and then the body. Any other count, or any
            // exception, returns a new empty HttpResponse.
            if (strings.length == 2) {
                HttpEngine dataChannelEngine = null;
                if (layoutInfo != null && layoutInfo.supportsProtocol("webrtc")) {
                    dataChannelEngine = MvaasManager.getInstance(TelveliaApplication.getAppContext()).getWebRtc().getHttpChannel(layoutInfo.CameraID);
                }

                return HttpClientFactory.getInstance().createClient(dataChannelEngine).postTunnel(
                        strings[0], userName, password, strings[1], timeoutMs, null , false);
            }
        } catch (Exception e) {
        }

        return new HttpResponse();
    }

    @Override
    protected void onPostExecute(HttpResponse httpResponse) {
        String result = "";
        if (httpResponse.statusCode == 200)
            result = StreamUtil.readAll(httpResponse.stream);
        if (listener != null)
            listener.onPostExecute(httpResponse.statusCode, result);
    }

    public void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }
}
