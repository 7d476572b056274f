/*
 * Fetches one device's alarm list from a URL built by MvaasManager with the app's session id. The
 * JSON array is parsed into AlarmItems sorted by ascending id, and the HTTP status and list go to
 * a listener on the UI thread. Only a 200 response is parsed. An exception leaves the list empty
 * and returns the status already read, or 0.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;

import com.telvelia.app.AlarmItems;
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
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmListTask extends AsyncTask<String, String, Integer> {
    /** Listener interface for AlarmListTask callback */
    public interface AlarmListListener {
        void onAlarmList(int httpResponseCode, ArrayList<AlarmItems> alarmItems);
    }

    private DeviceInfo device = null;
    private HttpRequester cgiClient = null;
    private ArrayList<AlarmItems> alarmItems = new ArrayList<>();
    private AlarmListListener listener = null;

    /* server name*/
    private String serverName=null;
    private String serverId=null;
    private String pendingText=null;


    public AlarmListTask(DeviceInfo info, MvaasSession session, AlarmListListener listener) {
        this.listener = listener;
        this.device = info;
        cgiClient = HttpClientFactory.getInstance().createClient();
        this.serverName = session.host;
        this.serverId = String.valueOf(session.port);
    }

    /**
     * Reads all lines, ending each with '\n', and closes the stream in every case. An IOException
     * mid-read returns the text read so far.
     */
    private String readStream(InputStream in) {
        String line;
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while ((line = r.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    private ArrayList<AlarmItems> parseAlarmItems(InputStream inputStream) throws JSONException {
        // Throws JSONException when the body is not a JSON array. doInBackground catches it and
        // keeps the empty list.
        JSONArray jO = new JSONArray(readStream(inputStream));
        ArrayList<AlarmItems> list = new ArrayList<AlarmItems>();
        for (int i = 0; i < jO.length(); i++) {
            AlarmItems items = null;
            String temp = jO.get(i).toString();
            // Each array element is turned back into text and mapped to AlarmItems with Gson.
            com.google.gson.JsonElement ele = new com.google.gson.JsonParser().parse(temp);
            items = new com.google.gson.Gson().fromJson(ele, AlarmItems.class);
            list.add(items);
        }

        // sort by id
        for(int i=0; i<list.size(); i++) {
            for(int j=i+1; j<list.size(); j++) {
                if(list.get(i).getId() > list.get(j).getId())
                    Collections.swap(list, i, j);
            }
        }

        return list;
    }

    private String requestAlarmList() {
        String sSessionId = AppUtils.getSessionId(TelveliaApplication.getAppContext());
        String alarmListPath = MvaasManager.getInstance(TelveliaApplication.getAppContext()).buildUrl(device.UID, sSessionId, "/api/alarm/list", false);
        return alarmListPath;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        int httpCode = 0;
        try {
            // Uses the device's credentials, a 60 s timeout and no keep-alive.
            HttpResponse response = cgiClient.getRaw(requestAlarmList(), device.UserName, device.UserPassword, 60000, false);
            httpCode = response.statusCode;
            if(httpCode == HttpURLConnection.HTTP_OK) {
                alarmItems = parseAlarmItems(response.stream);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays 0 when the request threw before a status was read.
        return httpCode;
    }

    @Override
    protected void onProgressUpdate(String... values) {

    }

    @Override
    protected void onPostExecute(Integer errcode) {
        if (null != listener && !isCancelled()) {
            listener.onAlarmList(errcode, alarmItems);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
