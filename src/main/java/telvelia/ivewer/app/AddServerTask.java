/*
 * Adds a server by querying it with XML requests posted through the tunnel client. The status code
 * and any sub-stations found are then handed to a listener on the UI thread. doInBackground calls
 * fetchServerInfo, which builds the request paths and reads aliases, node info and server info. It
 * then gets the logical tree (reused, as JSON or as XML), parses the camera list and can recurse
 * into each station the topology query reports. Results are written into the shared DeviceInfo and
 * into subDevices, and onPostExecute passes them on unless the task was cancelled. One
 * HttpRequester serves every request of a run, including the recursive ones.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;
import android.util.Log;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.AppUtils;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpRequester.HttpResult;
import com.telvelia.util.http.HttpResponse;
import com.telvelia.util.http.StreamUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import telvelia.ivewer.app.DeviceInfo.ParentInfo;

/**
 * Async task for adding a server
 * This is more than just getting server info, this also handle server hierarchy, retrieving camera list information etc.
 */
public class AddServerTask extends AsyncTask<String, String, Integer> {
    /** Listener interface for AddServerTask callback */
    public interface AddServerListener {
        /**
         * Called on the UI thread with fetchServerInfo's code: an HTTP status, 0 after an
         * exception, or 999 when the tunnel connect fails. info is the constructor's object,
         * updated in place.
         */
        void onServerResult(int httpResult, DeviceInfo info, ArrayList<DeviceInfo> subStations);
    }

    /**
     * Chooses how URLs are built for HTTPS devices in fetchServerInfo. 1 always uses HTTPSPort, 0
     * uses it only when HTTPSPort > 0, and any other value leaves both paths empty. It is also
     * passed to PortConfigHandler.
     */
    int mode = -1;
    private DeviceInfo device = null;
    private HttpRequester cgiClient;
    private AddServerListener listener = null;
    /**
     * Timeout in ms for the tunnel posts. The resolution probes use a fixed 5000 ms and the JSON
     * tree request a fixed 60000 ms.
     */
    private int timeoutMs = 60000;
    private boolean checkStations = false;
    /**
     * Chain of ancestor stations from the root down. Null or empty makes fetchServerInfo treat the
     * device as a root server.
     */
    private LinkedList<ParentInfo> parentList = null;
    /**
     * Filled by fetchServerInfo's recursion with one entry per station found, including stations
     * whose fetch failed, and handed to the listener as is.
     */
    private ArrayList<DeviceInfo> subDevices = new ArrayList<>();

    public AddServerTask(DeviceInfo info, int timeout, AddServerListener listener, int iMode, boolean checkStations, LinkedList<ParentInfo> parentList) {
        this.device = info;
        this.listener = listener;
        this.timeoutMs = timeout;
        this.mode = iMode;
        this.parentList = parentList;
        this.checkStations = checkStations;
        cgiClient = HttpClientFactory.getInstance().createClient();
    }

    /**
     * Same as the first constructor but without a timeout, so the 60000 ms default applies.
     */
    public AddServerTask(DeviceInfo info, AddServerListener listener, int iMode, boolean checkStations, LinkedList<ParentInfo> parentList) {
        this.device = info;
        this.listener = listener;
        this.mode = iMode;
        this.parentList = parentList;
        this.checkStations = checkStations;
        cgiClient = HttpClientFactory.getInstance().createClient();
    }

    /**
     * Fills info.Resolutin for each of info.Stream streams from the camera's videoin parameters.
     * It then sets MinStream and UserSetStream to the stream with the smallest width. The URL
     * embeds the device path built from the parent chain and the camera name in RtspName[2]. It is
     * called only for saved layout entries whose first resolution is empty.
     */
    private void updateStreamResolutions(LayoutInfo info, DeviceInfo device, boolean bKeepAlive, LinkedList<ParentInfo> parentInfo) {
        String devicePath = AppUtils.buildDevicePath(parentInfo, device);
        String strURL;
        if (AppConstants.httpsEnabled &&
            device.bUseHTTPS) {
            strURL = "https://" + device.IP + ":" + device.HTTPSPort + devicePath + "/CamConfig/" + info.RtspName[2] + "/cgi-bin/viewer/getparam.cgi?videoin";
        } else {
            strURL = "http://" + device.IP + ":" + device.Port + devicePath + "/CamConfig/" + info.RtspName[2] + "/cgi-bin/viewer/getparam.cgi?videoin";
        }
        HttpResult httpResult = cgiClient.getString(strURL, device.UserName, device.UserPassword, 5000, bKeepAlive);
        if(404 == httpResult.statusCode)
        {
            // fall back to the admin path when the viewer path is not found
            if (AppConstants.httpsEnabled &&
                device.bUseHTTPS) {
                strURL = "https://" + device.IP + ":" + device.HTTPSPort + devicePath + "/" + info.RtspName[2] + "/cgi-bin/admin/getparam.cgi";
            } else {
                strURL = "http://" + device.IP + ":" + device.Port + devicePath + "/" + info.RtspName[2] + "/cgi-bin/admin/getparam.cgi";
            }
            // The second result replaces the first whatever its status, and its body is what gets
            // parsed below.
            httpResult = cgiClient.getString(strURL, device.UserName, device.UserPassword, 5000, bKeepAlive);
        }
        // Starting at 0x7FFF lets the first parsed width become the minimum. minStream stays 0 if
        // no stream yields a width.
        int minRes = 0x7FFF;
        int minStream = 0;
        int bigRes = 0;
        for(int i=0; i<info.Stream; i++)
        {
            info.Resolutin[i] = AppUtils.extractValue(httpResult.body,"videoin_c0_s" + i + "_resolution=");
            // The "video.resolution = " key is tried only for a single-stream camera.
            if (info.Resolutin[i].isEmpty() && (info.Stream == 1)) {
                info.Resolutin[i] = AppUtils.extractValue(httpResult.body,"video.resolution = ");
            }
            if(info.Resolutin[i].isEmpty())
            {
                // A missing value is stored as a 1-based label, e.g. index 2 becomes "Stream3",
                // and takes no part in the minimum.
                info.Resolutin[i] = "Stream"+(i+1);
            }
            else
            {
                // Only the part before the first "x" is used: "1920x1080" gives 1920, and "D1"
                // gives the single element "D1".
                String[] rlts = info.Resolutin[i].split("x");
                if(null == rlts)
                    continue;

                if(rlts[0].equalsIgnoreCase(""))
                    continue;

                int res = 0;
                // Named formats map to fixed widths. Anything else must parse as an integer;
                // otherwise NumberFormatException reaches fetchServerInfo's catch, which returns
                // 0.
                if(rlts[0].equalsIgnoreCase("D1"))
                    res = 720;
                else if(rlts[0].equalsIgnoreCase("4CIF"))
                    res = 704;
                else if(rlts[0].equalsIgnoreCase("CIF"))
                    res = 352;
                else if(rlts[0].equalsIgnoreCase("QCIF"))
                    res = 176;
                else
                    res = Integer.valueOf(rlts[0]);

                // Strict less-than keeps the earliest stream on ties: widths 1920, 640, 640 give
                // minStream 1.
                if(res < minRes)
                {
                    minRes=res;
                    minStream = i;
                }

                if(bigRes < res)
                    bigRes = res;
            }
        }
        // The lowest-width stream becomes both the minimum and the default choice. For 1920x1080
        // and 640x480 both become 1.
        info.MinStream = minStream;
        info.UserSetStream = minStream;
    }

    /**
     * Runs the whole query sequence for one device. It returns 200 on success, the first failing
     * status, 999 if the tunnel connect fails, or 0 on any exception. Aliases are read first
     * because LayoutParser needs them. Server info must be parsed before the tree branch, since
     * that branch reads ServerType and ServerVersion.
     */
    private int fetchServerInfo(DeviceInfo device, boolean bKeepAlive, boolean checkStation, LinkedList<ParentInfo> parentInfo, HashMap<String, Integer> logicalTree) {
        try {
            // One XMLReader is reused for every response, and each parse sets its content handler
            // first.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            int httpCode = 0;

            String stationPath = "/Tunnel/Message.aspx";
            String streamLocalLy = "/api/logicalTree";
            // With sProtocol set, the relative default paths are kept and requests go through the
            // tunnel. Otherwise absolute URLs are built from IP and the ports.
            if(null != device.sProtocol)
            {
                // connect first (a station through its root server's UID); requests then use the relative paths
                String tunnelUid = (null != parentInfo && !parentInfo.isEmpty()) ? parentInfo.getFirst().ID : device.UID;
                // A failed connect returns 999 before any request is sent.
                if(!TutkManager.getInstance(TelveliaApplication.getAppContext()).connectAndGetStatus(cgiClient, tunnelUid, device.Port))
                    return 999;
            }
            else if (AppConstants.httpsEnabled &&
                device.bUseHTTPS) {
                if (mode == 1) {
                    stationPath = "https://" + device.IP + ":" + device.HTTPSPort + "/Tunnel/Message.aspx";
                    streamLocalLy = "https://" + device.IP + ":" + device.HTTPSPort + "/api/logicalTree";
                } else if (mode != 0) {
                    stationPath = "";
                    streamLocalLy = "";
                } else {
                    // In mode 0, HTTPS is used only if an HTTPS port is set; otherwise plain HTTP
                    // on Port.
                    if (device.HTTPSPort
                        > 0) {
                        stationPath = "https://" + device.IP + ":" + device.HTTPSPort + "/Tunnel/Message.aspx";
                        streamLocalLy = "https://" + device.IP + ":" + device.HTTPSPort + "/api/logicalTree";
                    } else {
                        stationPath = "http://" + device.IP + ":" + device.Port + "/Tunnel/Message.aspx";
                        streamLocalLy = "http://" + device.IP + ":" + device.Port + "/api/logicalTree";
                    }
                }
            } else {
                stationPath = "http://" + device.IP + ":" + device.Port + "/Tunnel/Message.aspx";
                streamLocalLy = "http://" + device.IP + ":" + device.Port + "/api/logicalTree";
            }

            // Id chain sent with every tunnel post except the XML logical-tree request, which
            // passes null.
            LinkedList<String> stationList = AppUtils.buildDeviceIdList(parentInfo, device);
            // The QryLocs reply supplies the alias list. If it is not 200 with a stream, its
            // status is returned and nothing else runs.
            HttpResponse httpResp = cgiClient.postTunnel(stationPath, device.UserName, device.UserPassword, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><QryLocs/>", timeoutMs, stationList, bKeepAlive);
            // retry with keep-alive when the server rejects the request but credentials are set
            if (httpResp.statusCode == 401 &&
                AppConstants.authRetryEnabled &&
                (!device.UserName.isEmpty() && !device.UserPassword.isEmpty())) {
                httpResp = cgiClient.postTunnel(stationPath, device.UserName, device.UserPassword, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><QryLocs/>", timeoutMs, stationList, true);
                // Once the retry uses keep-alive, every later request in this call does too, and
                // the flag is passed on to the recursive station fetches.
                bKeepAlive = true;
            }
            if (httpResp.statusCode == HttpURLConnection.HTTP_OK && httpResp.stream != null) {
                AliasXmlHandler aliasHandler = new AliasXmlHandler();
                reader.setContentHandler(aliasHandler);
                reader.parse(new InputSource(httpResp.stream));
                HashMap<String, String> aliasList = aliasHandler.getAliases();

                String path = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetNodeInfo><Node>__self__</Node></GetNodeInfo>";
                httpResp = cgiClient.postTunnel(stationPath, device.UserName, device.UserPassword, path, timeoutMs, stationList, bKeepAlive);
                if (httpResp.statusCode == HttpURLConnection.HTTP_OK && httpResp.stream != null) {
                    DeviceInfoHandler deviceInfoHandler = new DeviceInfoHandler();
                    reader.setContentHandler(deviceInfoHandler);
                    reader.parse(new InputSource(httpResp.stream));
                    // An error flag sets a placeholder name; the model and DO count are copied
                    // either way.
                    device.Name = deviceInfoHandler.errorFlag ? "Accessing server..." : deviceInfoHandler.deviceName;
                    device.ServerModel = deviceInfoHandler.model;
                    device.DONum = deviceInfoHandler.doCount;
                    Log.i("AddServerTask", "Server Name:" + device.Name);
                    Log.i("AddServerTask", "Server Model:" + device.ServerModel);
                    Log.i("AddServerTask", "Server DONum:" + device.DONum);
                } else {
                    return httpResp.statusCode;
                }

                path = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetServerInfo></GetServerInfo>";
                httpResp = cgiClient.postTunnel(stationPath, device.UserName, device.UserPassword, path, timeoutMs, stationList, bKeepAlive);
                if (httpResp.statusCode == HttpURLConnection.HTTP_OK && httpResp.stream != null) {
                    PortConfigHandler portHandler = new PortConfigHandler(device, mode);
                    reader.setContentHandler(portHandler);
                    reader.parse(new InputSource(httpResp.stream));
                    device.ServerVersion = portHandler.version;
                    // capArray is split into length-prefixed hex fields. Index 1 is read as the
                    // type and index 6 as the station flag, only when the list is long enough;
                    // otherwise 0 and false are used. A non-numeric field throws, which leads to a
                    // return of 0.
                    List<String> caps = parseLengthPrefixedFields(portHandler.capArray);
                    int deviceType = caps.size() >= 2 ? Integer.valueOf(caps.get(1)) : 0;
                    boolean hasStationFeature = caps.size() >= 7 ? Integer.valueOf(caps.get(6)) == 1 : false;
                    // Station management turns on either through the flag or when the type is 2.
                    device.HasStationManage = (hasStationFeature || deviceType == 2) ? true : false;
                    device.ServerType = deviceType;
                } else {
                    return httpResp.statusCode;
                }

                // Reuse the given logical tree for stations and sub-stations, otherwise fetch it
                final int TYPE_STATION = 3;
                // A station, or any device with a parent chain, reuses the tree passed in, falling
                // back to the tree already on the device. No request is made in this case.
                if(TYPE_STATION==device.ServerType ||
                   (null!=parentInfo && !parentInfo.isEmpty())){
                    if(logicalTree==null) logicalTree = device.mLogicalTree;
                    device.mLogicalTree = logicalTree;
                }
                else if(isNewFirmware(device.ServerVersion))
                {
                    // Versions that isNewFirmware accepts get the tree as JSON, using a fixed 60 s
                    // timeout and no keep-alive. A non-200 reply leaves device.mLogicalTree
                    // unchanged.
                    httpResp = cgiClient.getRaw(streamLocalLy, device.UserName, device.UserPassword, 60000, false);
                    if(httpResp.statusCode== HttpURLConnection.HTTP_OK && httpResp.stream != null){
                        String sResponse = StreamUtil.readAll(httpResp.stream);
                        JSONObject jsonRootObject = new JSONObject(sResponse);
                        if(null==logicalTree) logicalTree = new HashMap<>();
                        collectLogicalNodes(jsonRootObject, logicalTree);
                        device.mLogicalTree = logicalTree;
                    }
                } else {
                    HttpResponse logicalTreeResp;
                    String logicalTreePath = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetLogicalTreeView><Name>__all__</Name></GetLogicalTreeView>";
                    logicalTreeResp = cgiClient.postTunnel(stationPath, device.UserName, device.UserPassword, logicalTreePath, timeoutMs, null, bKeepAlive);
                    if (logicalTreeResp.statusCode == HttpURLConnection.HTTP_OK && logicalTreeResp.stream != null) {
                        LogicalTreeHandler logicalTreeHandler = new LogicalTreeHandler();
                        reader.setContentHandler(logicalTreeHandler);
                        reader.parse(new InputSource(logicalTreeResp.stream));
                        logicalTree = logicalTreeHandler.getLogicalTree();
                    } else if (logicalTree == null) {
                        logicalTree = new HashMap<>();
                    }

                    // Null becomes an empty map and an empty map becomes null. A reply with no
                    // Node elements is stored as an empty map, and one with Nodes but no
                    // camera-control names is stored as null.
                    if(logicalTree==null)
                        logicalTree = new HashMap<>();
                    else if(logicalTree.isEmpty())
                        logicalTree=null;
                    device.mLogicalTree = logicalTree;
                }

                path = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetNodeInfo><Node>__allcams__</Node></GetNodeInfo>";
                httpResp = cgiClient.postTunnel(stationPath, device.UserName, device.UserPassword, path, timeoutMs, stationList, bKeepAlive);
                if (httpResp.statusCode == HttpURLConnection.HTTP_OK && httpResp.stream != null) {
                    // LayoutParser gets the aliases from the first request and the tree chosen
                    // above.
                    LayoutParser layoutParser = new LayoutParser(device, aliasList, device.mLogicalTree, bKeepAlive, stationList);
                    reader.setContentHandler(layoutParser);
                    reader.parse(new InputSource(httpResp.stream));
                    // When the parsed cameras lack valid resolutions, the saved layout list for
                    // this UID is reloaded. Entries whose first resolution is empty are probed one
                    // at a time and the list is saved back; entries with a null first resolution
                    // are skipped.
                    if(!layoutParser.hasValidResolutions()) {
                        LayoutInfoList savedList = CameraListManager.loadLayoutList(TelveliaApplication.getAppContext(), device.UID);
                        for(int i=0;i<savedList.getList().size();i++) {
                            LayoutInfo line = savedList.getList().get(i);
                            if(line != null &&
                               line.Resolutin[0] != null &&
                               line.Resolutin[0].isEmpty()) {
                                updateStreamResolutions(line, device, bKeepAlive, parentInfo);
                                savedList.getList().set(i, line);
                            }
                        }
                        CameraListManager.saveList(TelveliaApplication.getAppContext(), savedList, device.UID);
                    }
                    // Success is set here, but a failing topology request below still returns its
                    // own status instead.
                    httpCode = HttpURLConnection.HTTP_OK;
                } else {
                    return httpResp.statusCode;
                }

                if(AppConstants.stationTopologyEnabled)
                {
                    // Runs only when the caller asked for station checks and the server info
                    // enabled station management.
                    if(checkStation && device.HasStationManage)
                    {
                        path = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetTopology><Type>Station</Type></GetTopology>";
                        httpResp = cgiClient.postTunnel(stationPath, device.UserName, device.UserPassword, path, timeoutMs, stationList, bKeepAlive);
                        if (httpResp.statusCode == HttpURLConnection.HTTP_OK &&
                            httpResp.stream != null) {
                            CameraNameHandler sNHandler = new CameraNameHandler();
                            reader.setContentHandler(sNHandler);
                            reader.parse(new InputSource(httpResp.stream));
                            if(!sNHandler.names.isEmpty())
                            {
                                for(String sname:sNHandler.names)
                                {
                                    // Each station becomes a DeviceInfo that copies this device's
                                    // address, credentials, ports and protocol. Its UID is built
                                    // from this device and the station name.
                                    ParentInfo parent = new ParentInfo();
                                    parent.ID = AppUtils.getDeviceId(device);
                                    parent.Name = device.Name;

                                    DeviceInfo temp = new DeviceInfo();
                                    temp.UID = AppUtils.buildUserKey(device, sname);
                                    temp.Name = "";
                                    temp.IP = device.IP;
                                    temp.UserName = device.UserName;
                                    temp.UserPassword = device.UserPassword;
                                    temp.Port =device.Port;
                                    temp.Type = AppConstants.stationDeviceType;
                                    temp.bUseHTTPS = device.bUseHTTPS;
                                    temp.HTTPSPort = device.HTTPSPort;
                                    temp.sProtocol = device.sProtocol;

                                    // Build the station path/hierarchy.
                                    LinkedList<ParentInfo> stations = new LinkedList<>();
                                    if(null != parentInfo)
                                        for(ParentInfo parInfo:parentInfo)
                                        {
                                            stations.add(parInfo);
                                        }
                                    stations.add(parent);
                                    temp.SubStatonID = stations;

                                    // The recursion shares subDevices, so nested stations go into
                                    // the same flat list ahead of their parent: for R→S→T, T is
                                    // added before S.
                                    int code = fetchServerInfo(temp, bKeepAlive, checkStation, stations, device.mLogicalTree);
                                    if(HttpURLConnection.HTTP_OK != code)
                                    {
                                        // A failed child keeps the placeholder name and is still
                                        // listed. Its code does not change this call's result.
                                        temp.Name = "Accessing server...";
                                    }

                                    subDevices.add(temp);
                                }
                            }
                        } else {
                            return httpResp.statusCode;
                        }
                    }
                }
                return httpCode;
            } else {
                return httpResp.statusCode;
            }
        } catch (Exception e) {
            // Parse errors, number-format failures and I/O errors all end here, and the method
            // returns 0.
            e.printStackTrace();
        }
        return 0;
    }

    private boolean isNewFirmware(String version){
        boolean isNewFormat=false;
        String temp[] = version.split("\\.");
        if(null!=temp && 4==temp.length)
        {
            if(Integer.valueOf(temp[0])>=2){
                isNewFormat = true;
            }
            else{
                isNewFormat = false;
            }
        }

        return isNewFormat;
    }

    /**
     * Walks the children arrays depth-first. A node with a non-empty children array is descended
     * into; any other node with a nodeUID has its short path stored with value 1, so duplicate
     * short paths collapse into one key. A JSONException ends the walk at that level and keeps
     * what was already added.
     */
    private void collectLogicalNodes(JSONObject jsonRootObject, HashMap<String, Integer> tree) {
        try {
            if (!jsonRootObject.has("children")) {
                return;
            }
            JSONArray childrens = jsonRootObject.getJSONArray("children");
            for(int i=0;i < childrens.length(); i++) {
                JSONObject node = (JSONObject)childrens.get(i);
                if (node.has("children") && (((JSONArray)node.get("children")).length() != 0)) {
                    collectLogicalNodes(node, tree);
                    continue;
                }
                if (node.has("nodeUID")) {
                    String nodeUID = (String)node.get("nodeUID");
                    String nodePath = AppUtils.getShortPath(nodeUID);
                    tree.put(nodePath, 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Splits a hex string into its length-prefixed fields
    private List<String> parseLengthPrefixedFields(String data) {
        List<String> fields = new ArrayList<String>();
        if (data == null || data.isEmpty()) {
            return fields;
        }
        // Characters 0–1 are skipped, and characters 2–3 give the payload length in bytes, doubled
        // to count hex characters.
        int dataLength = Integer.valueOf(data.substring(2, 4), 16) * 2;
        // The fixed "00" sits at index 0, so the first parsed field lands at index 1.
        fields.add("00");
        readLengthPrefixedField(data.substring(4), dataLength, 0, fields);
        return fields;
    }

    /**
     * Each field has a 4-character header whose last two characters give its byte length, and
     * recursion continues while the field end is below dataLength. For "000700010A00020102" the
     * fields are "00", "0A", "0102": the second field ends at 14, which equals the length of 14,
     * so parsing stops.
     */
    private void readLengthPrefixedField(String data, int dataLength, int currentPosition, List<String> fields) {
        currentPosition += 4;
        int fieldEnd = currentPosition + Integer.valueOf(data.substring(currentPosition - 2, currentPosition), 16) * 2;
        fields.add(data.substring(currentPosition, fieldEnd));
        if (fieldEnd < dataLength) {
            readLengthPrefixedField(data, dataLength, fieldEnd, fields);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The root call starts with keep-alive off and no tree, so the tree is fetched unless the
        // device is a station or has parents.
        return fetchServerInfo(device, false, checkStations, parentList, null);
    }

    @Override
    protected void onPostExecute(Integer errcode) {
        // Cancellation suppresses the callback. Otherwise the listener receives the code, the
        // device updated in place, and the stations found.
        if (null != listener && !isCancelled()) {
            listener.onServerResult(errcode, device, subDevices);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
