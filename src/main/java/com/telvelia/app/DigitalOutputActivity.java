/*
 * Shows a device's digital outputs as a list of switches, polls their levels about once a second
 * while the screen is resumed, and flips an output when its row is tapped. Each poll starts when
 * pollHandler receives message 0: a background task posts a GetDO request for indices 1..doCount,
 * DoStatusParser turns the XML reply into one Boolean per Val element, and onPostExecute hands the
 * values to DoListAdapter and queues the next poll. A tap runs SetDoTask, which sends SetDO with
 * the opposite level and, on success, flips the switch locally. The resumed flag and the pendingDo
 * keys are shared by both paths and decide when results are applied.
 */
package com.telvelia.app;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.util.AppUtils;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;
import com.telvelia.util.prefs.PreferenceHelper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.devicelist.DeviceListAdapter;

/**
 * Holds the tracked device and output count captured in onCreate, which both background tasks read
 * when they build their requests.
 */
public class DigitalOutputActivity extends ListActivity {

    /**
     * Taken from device.DONum; stays 0 when there is no tracked device, which leaves the list
     * empty and keeps onResume from ever starting a poll.
     */
    private int doCount = 0;
    private DeviceInfo device;
    private DoListAdapter adapter;
    private HttpRequester apiClient;

    /**
     * Latest polling task, kept only so onPause can cancel it.
     */
    private AsyncTask pollTask;
    /**
     * Starts true, is cleared in onPause and set again in onResume; the handler, the background
     * parse and onPostExecute all check it, so a poll that finishes after a pause neither updates
     * the list nor schedules another.
     */
    private boolean resumed = true;
    /**
     * Keys of the form "DO_<position>" for outputs whose SetDoTask is still running; it is only
     * touched on the main thread.
     */
    private List<String> pendingDo = new ArrayList<>();
    /**
     * Only message 0 does anything; each one runs a single poll, and that poll's onPostExecute
     * posts the next, forming a chain that ends once resumed is false.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (!resumed) return;

            if (message.what == 0) {
                pollTask = new AsyncTask<Void, Void, List<Boolean>>() {
                    @Override
                    protected List<Boolean> doInBackground(Void... args) {
                        // HTTPS is used only when both the global switch and the device's own flag
                        // are set; otherwise the plain port is used.
                        String url = (AppConfig.httpsEnabled && device.bUseHTTPS) ?
                                "https://" + device.IP + ":" + device.HTTPSPort + "/Tunnel/Message.aspx" :
                                "http://" + device.IP + ":" + device.Port + "/Tunnel/Message.aspx";

                        // Relay routing ids for substations, sent with every tunnel request.
                        LinkedList deviceIdList = AppUtils.buildDeviceIdList(device.SubStatonID, device);

                        // Get DO status
                        StringBuilder requestIndices = new StringBuilder();
                        // Indices are 1-based; with doCount 3 this yields
                        // <Idx>1</Idx><Idx>2</Idx><Idx>3</Idx>.
                        for (int i = 1; i <= doCount; i++) {
                            requestIndices.append("<Idx>").append(i).append("</Idx>");
                        }
                        HttpResponse response = apiClient.postTunnelDefault(url, device.UserName, device.UserPassword,
                                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                        "<GetDO><Entry>" +
                                        "<Name>__self__</Name>" +
                                        requestIndices.toString() +
                                        "</Entry></GetDO>", deviceIdList, false);

                        // A 401 is retried once with the last argument true, and only when the
                        // config allows it and both user name and password are non-empty; the
                        // second response replaces the first.
                        if (response.statusCode == 401 && AppConfig.authRetryEnabled && !device.UserName.isEmpty() && !device.UserPassword.isEmpty())
                            response = apiClient.postTunnelDefault(url, device.UserName, device.UserPassword,
                                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                            "<GetDO><Entry>" +
                                            "<Name>__self__</Name>" +
                                            requestIndices.toString() +
                                            "</Entry></GetDO>", deviceIdList, true);

                        // Any other status, a missing stream or a parse exception falls through to
                        // null.
                        if (resumed && response.statusCode == 200) {
                            if (response.stream != null) {
                                try {
                                    SAXParserFactory factory = SAXParserFactory.newInstance();
                                    SAXParser parser = factory.newSAXParser();
                                    XMLReader reader = parser.getXMLReader();
                                    // Never resolve external entities from the device response
                                    reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                                    // Collects the Val texts in document order, one Boolean each.
                                    DoStatusParser handler = new DoStatusParser();
                                    reader.setContentHandler(handler);
                                    reader.parse(new InputSource(response.stream));
                                    return handler.getValues();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(final List<Boolean> values) {
                        if (resumed) {
                            // Polled values are not applied while a set is in flight, so a reply
                            // read before the set finished cannot flip the switch back; setStates
                            // also drops a reply of the wrong size.
                            if (values != null && pendingDo.isEmpty()) adapter.setStates(values);
                            // Rescheduled even when values is null, so a failed poll is simply
                            // retried a second later.
                            pollHandler.sendEmptyMessageDelayed(0, 1000); // Poll DO every sec
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.do_list);

        PreferenceHelper.getInt(this, AppConfig.nameKey, "launch_mode", AppConfig.invalidIndex);

        ListView list = getListView();
        list.setEmptyView(findViewById(R.id.empty));

        // With no tracked device, doCount stays 0 and the adapter has no rows.
        device = DeviceListAdapter.getTrackedDevice();
        if (device != null) doCount = device.DONum;
        adapter = new DoListAdapter(doCount);
        setListAdapter(adapter);

        // One client is shared by the poll and set tasks.
        apiClient = HttpClientFactory.getInstance().createClient();
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Only toggle DO when it's not already in process.
        if (!pendingDo.contains("DO_" + position)) {
            // The key is added after the task starts, but onPostExecute also runs on the main
            // thread, so its removal cannot happen before this add.
            new SetDoTask(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            pendingDo.add("DO_" + position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before cancelling so a poll that still completes drops its result.
        resumed = false;
        if (doCount > 0) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the chain does
            // not reschedule itself.
            if (pollTask != null) pollTask.cancel(true);
            // Drops a poll already queued for the next second.
            pollHandler.removeMessages(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (doCount > 0) {
            // Clearing the keys lets polled values and new taps apply again; a set still running
            // just removes a key that is already gone.
            pendingDo.clear();
            pollHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Keeps one Boolean per output, all false until the first successful poll.
     */
    class DoListAdapter extends BaseAdapter {
        private List<Boolean> states = new ArrayList<>();

        DoListAdapter(int count) {
            for (int i = 0; i < count; i++) states.add(false);
        }

        /**
         * Called after a successful set, so the switch changes without waiting for the next poll.
         */
        public void toggle(int position) {
            states.set(position, !states.get(position));
            notifyDataSetChanged();
        }

        public void setStates(List<Boolean> values) {
            // A reply with a different count is ignored as a whole: for 3 outputs and 2 values
            // nothing changes.
            if (states.size() == values.size()) {
                for (int i = 0; i < values.size(); i++) states.set(i, values.get(i));
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return states.size();
        }

        @Override
        public Boolean getItem(int position) {
            return states.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.simple_switch_item, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.doText);
            textView.setText(String.format(getString(R.string.DO_x), String.valueOf(position + 1)));
            // The switch neither takes focus nor clicks, so the tap reaches the list row and
            // onListItemClick, and its state changes only through the adapter.
            Switch toggle = (Switch) view.findViewById(R.id.doSwitch);
            toggle.setFocusable(false);
            toggle.setClickable(false);
            toggle.setChecked(states.get(position));

            return view;
        }
    }

    /**
     * Turns each Val element into true when its text is exactly "H" and false otherwise.
     */
    class DoStatusParser extends DefaultHandler {
        /**
         * A Val with no text adds whatever the previous Val held, starting from false.
         */
        private Boolean lastValue = false;
        private Boolean inValue = false;
        private List<Boolean> values = new ArrayList<>();

        public List<Boolean> getValues() {
            // Returns a copy, so the caller's list is separate from the parser's.
            return new ArrayList<>(values);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (inValue) {
                // Only the first text chunk after a Val start is read: "H" gives true, "L" or any
                // other text gives false.
                lastValue = new String(ch, start, length).equals("H");
                inValue = false;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Every end tag clears the flag, so text outside a Val is never read.
            inValue = false;
            if (localName.equals("Val")) {
                values.add(lastValue);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            if (localName.equals("Val")) {
                inValue = true;
            }
        }
    }

    /**
     * Sends one output the opposite of the level the list shows and flips the row once the device
     * accepts it.
     */
    class SetDoTask extends AsyncTask<Void, Void, Integer> {
        private int doIndex;

        SetDoTask(int index) {
            doIndex = index;
        }

        @Override
        protected Integer doInBackground(Void... args) {
            String url = (AppConfig.httpsEnabled && device.bUseHTTPS) ?
                    "https://" + device.IP + ":" + device.HTTPSPort + "/Tunnel/Message.aspx" :
                    "http://" + device.IP + ":" + device.Port + "/Tunnel/Message.aspx";
            LinkedList deviceIdList = AppUtils.buildDeviceIdList(device.SubStatonID, device);
            // Index is sent 1-based and the level is the opposite of the shown one: row 0 shown on
            // becomes <Idx>1</Idx><Val>L</Val>.
            String command = "<Idx>" + (doIndex + 1) + "</Idx><Val>" + (adapter.getItem(doIndex) ? "L" : "H") + "</Val>";
            HttpResponse response = apiClient.postTunnelDefault(url, device.UserName, device.UserPassword,
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                            "<SetDO><Entry>" +
                            "<Name>__self__</Name>" +
                            "<DO>" + command + "</DO>" +
                            "</Entry></SetDO>", deviceIdList, false);

            // Same single retry on 401 as the poll.
            if (response.statusCode == 401 && AppConfig.authRetryEnabled && !device.UserName.isEmpty() && !device.UserPassword.isEmpty()) {
                response = apiClient.postTunnelDefault(url, device.UserName, device.UserPassword,
                        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                "<SetDO><Entry>" +
                                "<Name>__self__</Name>" +
                                "<DO>" + command + "</DO>" +
                                "</Entry></SetDO>", deviceIdList, true);
            }

            // Only the status code is returned; the body is not read.
            return response.statusCode;
        }

        @Override
        protected void onPostExecute(final Integer status) {
            // The local flip needs both a 200 and a resumed screen, but the key is removed
            // whatever the outcome so the row can be tapped again.
            if (resumed && status == 200) adapter.toggle(doIndex);
            pendingDo.remove("DO_" + doIndex);
        }
    }
}
