/*
 * Fetches temperature and humidity from a supported camera and publishes them through
 * SensorObservables. refresh checks the model, maps a local port to the camera and runs an
 * authenticated CGI request on the thread pool. The callback takes the first decimal Celsius value
 * and the first percent value from the reply. Display requires all three flags (supported, not
 * hidden, not suspended), so setHidden and setSuspended can show or hide the readout without a new
 * request.
 */
package com.telvelia.app;

import android.content.Context;
import android.os.AsyncTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import telvelia.ivewer.app.CgiRequestTask;
import telvelia.mvaas.app.MvaasManager;

public class SensorStatusModel {

    private Context context;
    public SensorObservables fields = new SensorObservables();

    private boolean suspended   = false;
    private boolean hidden      = false;
    private boolean supported   = false;

    public SensorStatusModel(Context context) {
        this.context = context;
    }

    public static boolean isSupportedModel(LayoutInfo info) {
        // Supported when the model name matches exactly, or the firmware version starts with the
        // given prefix; null info is unsupported.
        return info != null && ("IP8138-W".equals(info.ModelName) || info.Firmwareversion.startsWith("IP8138-VVTK"));
    }

    protected void fetchSensorData(String url, String id, String password, CgiRequestTask.Callback callback) {
        CgiRequestTask task = new CgiRequestTask(id, password, 10000, callback);
        // The thread-pool executor lets this run alongside other AsyncTasks instead of queuing on
        // the serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    protected String buildSensorUrl(LayoutInfo info) {
        MvaasManager m = MvaasManager.getInstance(context);
        int port = m.startPortMapping(info.CameraID, info.CameraPort, true);
        return "http://127.0.0.1:" + port + "/cgi-bin/admin/sensor.cgi?all";
    }

    public void setSuspended(boolean value) {
        suspended = value;
        fields.visible.set(supported && !hidden && !suspended);
    }

    public void setHidden(boolean value) {
        hidden = value;
        fields.visible.set(supported && !hidden && !suspended);
    }

    public void refresh(LayoutInfo info) {
        supported = isSupportedModel(info);
        if (supported) {

            String url = buildSensorUrl(info);
            CgiRequestTask.Callback callback = new CgiRequestTask.Callback() {
                @Override
                public void onPostExecute(int responseCode, String responseText) {
                    // Cleared on every reply; refresh itself does not set busy to true.
                    fields.busy.set(false);

                    if (responseCode == 200) {
                        // deal with c degrees
                        String temp = "";
                        {
                            // Example: "23.5C" in the reply becomes "23.5℃". An integer such as
                            // "23C" does not match, because the pattern requires a decimal point.
                            Pattern pattern = Pattern.compile("\\d+\\.\\d+C");
                            Matcher match = pattern.matcher(responseText);
                            if (match.find()) {
                                temp = match.group().replace("C", "\u2103");
                            }
                        }

                        // deal with humidity percentage
                        String humidity = "";
                        {
                            Pattern pattern = Pattern.compile("\\d+\\.\\d+%");
                            Matcher match = pattern.matcher(responseText);
                            if (match.find()) {
                                humidity = match.group();
                            }
                        }

                        // The readout is shown if either value was found. With only "45.0%" found,
                        // the text is " / 45.0%". supported is not checked here because this path
                        // runs only for supported models.
                        if (!(temp.isEmpty() && humidity.isEmpty())) {
                            fields.visible.set(!hidden && !suspended);
                            fields.text.set(temp + " / " + humidity);
                            return;
                        }
                    }

                    // A non-200 reply, or one with neither value, hides the readout and clears its
                    // text.
                    fields.visible.set(false);
                    fields.text.set("");
                }
            };
            fetchSensorData(url, info.CameraUserName, info.CameraUserPassword, callback);
        } else {
            // Unsupported or null info clears the readout at once, without any request.
            fields.busy.set(false);
            fields.visible.set(false);
            fields.text.set("");
        }
    }
}
