/*
 * Fetches a camera's preset locations in the background and stores them in the saved camera list
 * for the device. doInBackground picks the request route from the device type, posts a
 * PresetLocList XML message, and parses the reply with PosListHandler. It then finds the saved
 * layout whose first RTSP name matches the given layout, replaces its PresetLocation and saves the
 * list again. The index it found goes to the listener, with the result code, in onPostExecute on
 * the UI thread.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.app.OldLayoutInfo;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.AppUtils;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;

import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import telvelia.mvaas.app.MvaasManager;

public class PresetLocationTask extends AsyncTask<String, String, Integer> {

	private OnPresetLoadedListener listener = null;
	private DeviceInfo device = null;
	private LayoutInfo layout = null;
	/**
	 * Timeout in milliseconds. Only the typeServer request uses it; the typeServerV2 call goes
	 * through postTunnelDefault without one.
	 */
	private int timeoutMs = 60000;
	/**
	 * Position of the matching layout in the saved list. It stays -1 until a match is found and is
	 * passed to the listener as it is.
	 */
	private int presetIndex = -1;
	private String sessionId = "";
	
	public PresetLocationTask(DeviceInfo thisDevice, LayoutInfo thisLayout, OnPresetLoadedListener l, String sessionId){
		device = thisDevice;
		layout = thisLayout;
		listener = l;
		this.sessionId = sessionId;
	}
	
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Integer doInBackground(String... arg0) {
		HttpRequester httpReq = HttpClientFactory.getInstance().createClient();
		PosListHandler ph = null;
		
		try {
			SAXParser p = SAXParserFactory.newInstance().newSAXParser();
			XMLReader xr = p.getXMLReader();
			// External general and parameter entities are switched off so the parser does not
			// resolve entities that the reply declares.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			LinkedList<String> tunnelpath = AppUtils.buildDeviceIdList(device.SubStatonID, device);
			InputSource theInputSource = null;
			HttpResponse response = null;
			
			if (device.Type == AppConstants.typeServer){
				String uri = null;
				if (layout.sProtocol != null) {
					// On the tunnel route the requester is redirected through the device tunnel,
					// so a relative URI is enough. A failed connect, or one already pending for
					// the same camera, ends the task with 999.
					if (!TutkManager.getInstance(TelveliaApplication.getAppContext()).connectAndGetStatus(httpReq, layout.CameraID, layout.ServerPort))
						return 999;
					uri = "/Tunnel/Message.aspx";
				} else {
					if (AppConstants.httpsEnabled && layout.bUseHTTPS)
						uri = "https://" + layout.ServerIP + ":" + layout.ServerHTTPSPort + "/Tunnel/Message.aspx";
					else
						uri = "http://" + layout.ServerIP + ":" + layout.ServerPort + "/Tunnel/Message.aspx";
				}
				// The camera is named by the third RTSP name entry. Any status other than 200, or
				// a 200 with no body, is returned unchanged as the result.
				response = httpReq.postTunnel(uri, device.UserName, device.UserPassword, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PresetLocList><Name>"+ layout.RtspName[2] +"</Name></PresetLocList>", timeoutMs, tunnelpath, layout.bADAuth);
				if (response.statusCode == 200) {
					if (response.stream != null) {
						ph = new PosListHandler();
						xr.setContentHandler(ph);
						theInputSource = new InputSource(response.stream);
						xr.parse(theInputSource);
					} else
						return response.statusCode;
				} else
					return response.statusCode;
			} else if (device.Type == AppConstants.typeServerV2) {
				String uri = MvaasManager.getInstance(TelveliaApplication.getAppContext()).buildUrl(device.UID, sessionId, "/Tunnel/Message.aspx", false);
				// The camera name is the text between camera= and the next &, so
				// ...?camera=Cam1&s=2 gives Cam1. A name without camera= throws, and the task
				// returns 0.
				String[] token = layout.RtspName[0].split("camera=");
				String[] camname = token[1].split("&");
				response = httpReq.postTunnelDefault(uri, device.UserName, device.UserPassword, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PresetLocList><Name>"+ camname[0] +"</Name></PresetLocList>", tunnelpath, layout.bADAuth);
				if (response.statusCode == 200) {
					if (response.stream != null) {
						ph = new PosListHandler();
						xr.setContentHandler(ph);
						theInputSource = new InputSource(response.stream);
						xr.parse(theInputSource);
					} else
						return response.statusCode;
				} else
					return response.statusCode;
			}
			
			// Only typeServer and typeServerV2 create ph. Any other device type fails here, and
			// the catch block turns that into 0.
			if (ph.getPositions() != null) {
				LayoutInfoList networkCameraInfoList = CameraListManager.loadLayoutList(TelveliaApplication.getAppContext(), device.UID);
				for (int i = 0; i < networkCameraInfoList.getList().size(); ++i) {
					OldLayoutInfo networkCameraInfo = (LayoutInfo) networkCameraInfoList.getList().get(i);
					if (networkCameraInfo != null && networkCameraInfo.RtspName[0].equalsIgnoreCase(layout.RtspName[0])) {
						presetIndex = i;
						break;
					}
				}
				
				// If no saved entry matched case-insensitively, presetIndex is still -1, this
				// lookup throws and the result is 0.
				LayoutInfo networkCameraInfo = (LayoutInfo) networkCameraInfoList.getList().get(presetIndex);
				networkCameraInfo.PresetLocation = ph.getPositions();
				networkCameraInfoList.getList().set(presetIndex, networkCameraInfo);
				
				// For the two model names checked here, the positions are decoded in place before
				// the list is saved.
				if (networkCameraInfo.ModelName.equalsIgnoreCase("PT7137") || networkCameraInfo.ModelName.equalsIgnoreCase("PT7135"))
					AppUtils.decodePresetLocations(networkCameraInfo);
				
				CameraListManager.saveList(TelveliaApplication.getAppContext(), networkCameraInfoList, device.UID);
			}
			
			// 200 is returned even when the handler found no positions and nothing was saved.
			return 200;
			
		} catch (Exception e) {
			return 0;
		}
	}
	
	protected void onProgressUpdate(String... ProgressPercentage) {
		
	}

	@Override
	protected void onPostExecute(Integer result) {
		// A cancelled task or a missing listener gets no callback.
		if (listener == null || isCancelled()) return;		
		listener.onLoaded(result, device, presetIndex);
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}
	
	/**
	 * Notified when the preset locations have been loaded.
	 */
	public interface OnPresetLoadedListener {
		public abstract void onLoaded(int result, DeviceInfo device, int index);
	}
}
