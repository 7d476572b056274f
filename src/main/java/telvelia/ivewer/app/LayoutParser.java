package telvelia.ivewer.app;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one LayoutInfo per Cam/Name element, stores the layouts for the device,
 * and prunes stored layouts no longer present.
 */
public class LayoutParser extends DefaultHandler {

	// Private fields.
	private Stack<String> elementStack;

	private LinkedList<LayoutInfo> layouts = new LinkedList<>();

	private Boolean textPending = false;
	private String currentText = null;
	private LayoutInfo currentLayout = null;
	private DeviceInfo device = null;
	private HashMap<String, String> nameMap = null;
	private HashMap<String, Integer> streamIndexMap = null;
	private boolean keepCurrent = false;
	private String defaultDatabasePath = "";
	private boolean resolutionSeen = false;
	private boolean resolutionsValid = true;
	private int resolutionIndex = 0;

	public ArrayList<String> cameraNames = new ArrayList<String>();
	private boolean useAdAuth = false;
	private boolean tutkDevice = false;

	LinkedList<String> extraParams = null;

	/**
	 * Sync constructor: with a nameMap, database paths come from the map, and endDocument clears
	 * stored layouts missing from this document.
	 */
	public LayoutParser(DeviceInfo device, HashMap<String, String> nameMap,
			HashMap<String, Integer> streamIndexMap, boolean useAdAuth, LinkedList<String> extraParams){
		this.device = device;
		this.nameMap = nameMap;
		this.streamIndexMap = streamIndexMap;
		this.useAdAuth = useAdAuth;
		this.extraParams = extraParams;

		tutkDevice = device.supportsProtocol("tutk");
	}
	
	/**
	 * Update constructor: when keepCurrent is set, fields are written into curLayout instead of a
	 * new layout per camera.
	 */
	public LayoutParser(DeviceInfo device, String defaultPath, boolean useAdAuth,
			LinkedList<String> parameter, boolean keepCurrent, LayoutInfo curLayout) {

		this.device = device;
		this.defaultDatabasePath = defaultPath;
		this.useAdAuth = useAdAuth;
		this.extraParams = parameter;
		this.keepCurrent = keepCurrent;
		this.currentLayout = curLayout;

		tutkDevice = device.supportsProtocol("tutk");
	}
	
	/**
	 * Requires layout.RtspName to be set, since the key uses RtspName[2].
	 */
	private boolean matchesStreamMap(LayoutInfo layout)
	{
		// Considered a miss until we find otherwise.
		boolean matchFound = false;

		// No map passed means we always match.
		if(streamIndexMap == null)
		{ matchFound = true;}
		else if(streamIndexMap.isEmpty())
		{
			// No mapping entries defined means we always have a miss.
			matchFound = false;
		}
		else
		{
			String mapKey;

			// Found a mapping -- have to construct key from layout information.
			// If the device has no UID prefix, the key is just the camera name.
			// Otherwise, the key takes the form "S_{" + device ID + "}/" + camera name.
			if(AppUtils.getUidPrefix(device).isEmpty())
			{	mapKey = layout.RtspName[2];}
			else
			{
				mapKey = "S_{" + AppUtils.getDeviceId(device) + "}/" +
						layout.RtspName[2];
			}

			// Check to see if specified layout is in the map.
			Integer mapStream = streamIndexMap.get(mapKey);

			// We have a hit if one was found.
			matchFound = (mapStream != null);
		}

		return matchFound;
	}

	/**
	 * Requires at least two elements on the stack, because peek throws on an empty stack. The
	 * stack is left unchanged.
	 */
	protected boolean isInPath(String elemName, String parentName) {

		// Pop the head element name.
		String head = elementStack.pop();

		// Determine names can be matched.
		if (head.equalsIgnoreCase(elemName)
				&& elementStack.peek().equalsIgnoreCase(parentName)) {
			// Return the head element name. Matched.
			elementStack.push(head);
			return true;
		}
		// Return the head element name. Not matched.
		elementStack.push(head);
		return false;
	}
	
	/**
	 * Picks the lowest-resolution stream as MinStream and UserSetStream. For example "1920x1080"
	 * gives 2073600 and "D1" gives 345600, so a D1 stream wins.
	 */
	public void normalizeStreams(LayoutInfo c) {
		// The start value is larger than any resolution likely to appear, so the first valid
		// stream always becomes the minimum.
		Long resolutionMin = (long) 32767 * 32767;
		Long resolutionMax = (long) 0;
		Long resolution = (long) 0;

		int minStreamNum = -1;
		int maxStreamNum = -1;

		int i;
		// for each stream, split its resolution string
		// ex. 720x480
		for (i = 0; i < c.Stream; i++) {
			// Resolutions are stored in stream order, so the first null ends the scan.
			if (c.Resolutin[i] == null)
				break;
			String[] res = c.Resolutin[i].split("x");
			if (res == null || res[0].equalsIgnoreCase("")) 
			{continue;} // resolution string is not valid.
			else if (res[0].equalsIgnoreCase("D1")) 
			{resolution = (long) 720 * 480;} 
			else if (res[0].equalsIgnoreCase("4CIF")) 
			{resolution = (long) 704 * 480;} 
			else if (res[0].equalsIgnoreCase("CIF")) 
			{resolution = (long) 352 * 240;} 
			else if (res[0].equalsIgnoreCase("QCIF")) 
			{resolution = (long) 176 * 120;} 
			else 
			{
				// A resolution without an "x" keeps only its single number. A non-numeric value
				// throws NumberFormatException out of the parse.
				resolution = (long) Integer.valueOf(res[0]).intValue();
				if (res.length >= 2)
					resolution *= Integer.valueOf(res[1]).intValue();
			}
			// set min/max stream # according to resolution
			if (resolution < resolutionMin) {
				minStreamNum = i;
				resolutionMin = resolution;
			}
			if (resolutionMax < resolution) {
				maxStreamNum = i;
				resolutionMax = resolution;
			}
		}

		if (minStreamNum != -1 && maxStreamNum != -1) 
		{
			c.MinStream = minStreamNum;
			c.UserSetStream = minStreamNum;
		} 
		else 
		{
			// This fallback writes to currentLayout rather than c; both calls in this class pass
			// currentLayout.
			if(3 <= currentLayout.Stream)
			{
				// set min stream as the 2nd highest if no stream setting resolution is valid
				currentLayout.MinStream = currentLayout.Stream - 2;
				currentLayout.UserSetStream = currentLayout.Stream - 2;
			}
			else
			{
				currentLayout.MinStream = currentLayout.Stream - 1;
				currentLayout.UserSetStream = currentLayout.Stream - 1;
			}

		}
		// set empty stream as "Stream[X]"
		for (i = 0; i < c.Stream; i++) {
			// Unfilled slots get 1-based labels, for example "Stream2" for index 1.
			if (c.Resolutin[i] == null)
				c.Resolutin[i] = "Stream" + (i+1);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The first chunk after a start tag replaces the text; later non-blank chunks are
		// appended, so whitespace between child tags is ignored.
		if (textPending) {
			currentText = new String(ch, start, length);
			// Clear the pending text flag. We are not interested in inserted
			// text.
			textPending = false;
		} else {
			String newText = new String(ch, start, length);

			// Ignore trivial text.
			if (!newText.trim().equals("")) {
				// Append extra text to current text.
				currentText += newText;
			}
		}
	}
	
	public boolean hasValidResolutions()
	{
		// "Valid" only if one or more resolution elements were seen and
		// all of them supplied non-empty strings for their values.
		// (Thus, we return true if both of these are true.)
		return (resolutionSeen & resolutionsValid);
	}

	@Override
	public void endDocument() {

		// Save the last layout if it matches the stream map.
		if(currentLayout != null)
		{
			if(matchesStreamMap(currentLayout))
			{
				normalizeStreams(currentLayout);
				layouts.add(currentLayout);
			}
		}

		// If a layout list is already stored for this device,
		// sort the layouts by the number in their camera names.
		LayoutInfoList llist = CameraListManager.loadLayoutList(TelveliaApplication.getAppContext(), device.UID);
		// Sorting only happens when the device already has a stored list.
		if(llist!=null) 
		{
			// sort the list
			try
			{
				// Selection pass: each round moves the smallest remaining number to the tail,
				// leaving the list in ascending order. The number is the camera name after its
				// first two characters, and any name that fails to parse stops the sort partway.
				int len = layouts.size();
				for(int i=len;i>0;i--){
					int tempValue = Integer.MAX_VALUE;
					int objID = 0;
					for(int n=0;n<i;n++)
					{
						int rtspValue = Integer.parseInt(layouts.get(n).RtspName[2].substring(2));
						if(rtspValue<tempValue)
						{
							tempValue = rtspValue;
							objID = n;
						}
					}
					LayoutInfo tempLayoutInfo = layouts.remove(objID);
					layouts.add(tempLayoutInfo);
				}
			} 
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		Iterator<LayoutInfo> it = layouts.iterator();
		while (it.hasNext()) {
			LayoutInfo c = (LayoutInfo) it.next();
			CameraListManager.upsertLayoutInfo(TelveliaApplication.getAppContext(), c, device.UID,
					device.bUpdate);
		}

		// Clear stored layouts whose names were not found in this document.
		if (nameMap != null) {
			LayoutInfoList list = CameraListManager.loadLayoutList(TelveliaApplication.getAppContext(), device.UID);
			// Entries are set to null rather than removed, so indexes of the other stored layouts
			// stay the same.
			for (int cur = 0; cur < list.getList().size(); cur++) {
				LayoutInfo c = (LayoutInfo) list.getList().get(cur);
				if (c != null) {
					boolean found = false;
					for (int i = 0; i < cameraNames.size(); i++)
						if (cameraNames.get(i).equalsIgnoreCase(
								c.RtspName[2])) {
							found = true;
							break;
						}
					if (found == false) {
						list.getList().set(cur, null);
					}
				}
			}

			CameraListManager.saveList(TelveliaApplication.getAppContext(), list, device.UID);
		}
		// Clearing bUpdate comes after the upserts, which read it.
		device.bUpdate = false;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		textPending = false;

		if (localName.equalsIgnoreCase("Name")) {
			// Only a Name directly under Cam starts a layout; other Name elements are ignored.
			if (isInPath(localName, "Cam")) {
				if (!keepCurrent) {
					// While not the first hit, save the layout before creating
					// a new one.
					if(currentLayout != null)
					{
						if(matchesStreamMap(currentLayout))
						{
							normalizeStreams(currentLayout);
							layouts.add(currentLayout);
						}
					}

					currentLayout = new LayoutInfo();
				}
				// Every Name hit resets the per-camera resolution counter and Resolutin. An
				// NStream element must follow Name, or later Resolution values are dropped.
				resolutionIndex = 0;
				currentLayout.ServerIP = device.IP;
				currentLayout.ServerHTTPSPort = device.HTTPSPort;
				currentLayout.ServerPort = device.Port;
				currentLayout.ServerUserName = device.UserName;
				currentLayout.ServerUserPassword = device.UserPassword;
				currentLayout.LayoutType = AppConstants.serverLayoutType;
				currentLayout.bUseHTTPS = device.bUseHTTPS;
				currentLayout.GroupName = device.UID;
				currentLayout.RtspName = new String[3];
				
				if(tutkDevice ) {
					// the tunnel's UID: a station's cameras are reached through its root server's
					currentLayout.CameraID = (device.SubStatonID != null && !device.SubStatonID.isEmpty()) ? device.SubStatonID.getFirst().ID : device.UID;
					currentLayout.sProtocol = device.sProtocol;
				}

				String stream = "/Media/Live/Normal";
				stream += AppUtils.buildSegmentPath(extraParams);
				stream += "?camera=";
				// The live path ends with "&streamindex=", so callers append the stream number to
				// it.
				currentLayout.RtspName[0] = stream
						+ currentText + "&streamindex=";

				if(nameMap != null)
				{
					stream = "/Media/Database/Normal";
					stream += AppUtils.buildSegmentPath(extraParams);
					stream += "?LOCATION=";
					// A camera missing from nameMap yields the literal text "null" in the
					// location.
					stream += nameMap.get(currentText);

					currentLayout.RtspName[1] = stream;

				}
				else
				{
					currentLayout.RtspName[1] = defaultDatabasePath;
				}

				currentLayout.RtspName[2] = currentText;
				currentLayout.Resolutin = new String[1];
				currentLayout.bADAuth = useAdAuth;

				// If there is no stream map or the name matches a key
				// in it, remember the camera name.
				if(matchesStreamMap(currentLayout) == true)
				{ cameraNames.add(currentText);}
			}
		} else if (localName.equalsIgnoreCase("RefName")) {
			// The first two characters of RefName are dropped.
			currentLayout.HostName = currentText.length() < 2 ? "" : currentText.subSequence(2,
					currentText.length()).toString();
		} else if (localName.equalsIgnoreCase("IP")) {
			currentLayout.CameraIP = currentText;
		} else if (localName.equalsIgnoreCase("Port")) {
			currentLayout.CameraPort = !currentText.isEmpty() ? Integer.valueOf(
					currentText).intValue() : 0;
		} else if (localName.equalsIgnoreCase("User")) {
			currentLayout.CameraUserName = currentText;
		} else if (localName.equalsIgnoreCase("Pwd")) {
			currentLayout.CameraUserPassword = currentText;
		} else if (localName.equalsIgnoreCase("Model")) {
			currentLayout.ModelName = !currentText.isEmpty() ? currentText
					: currentLayout.ModelName;
		} else if (localName.equalsIgnoreCase("ExtModel")) {
			currentLayout.ModelName = !currentText.isEmpty() ? currentText
					: currentLayout.ModelName;
		} else if (localName.equalsIgnoreCase("LensModel")) {
			currentLayout.ModelName = !currentText.isEmpty() ? currentText
					: currentLayout.ModelName;
		} else if (localName.equalsIgnoreCase("NStream")) {
			// An empty or "0" count is treated as one stream, so Resolutin always has at least one
			// slot.
			if (currentText.isEmpty() || currentText.equalsIgnoreCase("0")) {
				currentLayout.Stream = 1;
				currentLayout.Resolutin = new String[1];
			} else {
				currentLayout.Stream = !currentText.isEmpty() ? Integer.valueOf(
						currentText).intValue() : 0;
				currentLayout.Resolutin = new String[currentLayout.Stream];
			}
		} else if (localName.equalsIgnoreCase("PTZCap")) {
			try {
				currentLayout.PTZ = currentText.isEmpty() ? 0 : Integer.valueOf(
						currentText).intValue();

				// Bit 0x4000 of the PTZ capability marks joystick support. On a parse failure, the
				// return skips the text reset and stack pop below.
				int tmp = Integer.valueOf(currentText).intValue();
				currentLayout.SupportJoyStick = ((tmp & 0x4000) == 0x4000) ? 1 : 0;
			} catch (Exception e) {
				return;
			}
		} else if (localName.equalsIgnoreCase("ZoomModuleCap")) {
			try {
				currentLayout.SupportZoom = (currentText.isEmpty() || currentText.equals("0")) ?
						false
						: true;
			} catch (Exception e) {
				return;
			}
		}
		else if (localName.equalsIgnoreCase("IsSupportAutoTracking")) {
            currentLayout.SupportTracking = (currentText.equals("1"));
		}
        else if (localName.equalsIgnoreCase("PTSpeedLevel")) {
			try {
				if (!currentText.isEmpty()
						&& Integer.valueOf(currentText).intValue() != 0) {
					currentLayout.PanSpeedLv = Integer.valueOf(currentText);
					currentLayout.TiltSpeedLv = Integer.valueOf(currentText);
				}
			} catch (Exception e) {
				return;
			}
		} else if (localName.equalsIgnoreCase("ZoomSpeedLevel")) {
			try {
				if (!currentText.isEmpty()
						&& Integer.valueOf(currentText).intValue() != 0) {
					currentLayout.ZoomSpeedLv = Integer.valueOf(currentText);
				}
			} catch (Exception e) {
				return;
			}
		} else if (localName.equalsIgnoreCase("Channel")) {
			try {
				currentLayout.NVideoIn = !currentText.isEmpty() ? Integer
						.valueOf(currentText).intValue() : 0;
			} catch (Exception e) {
				return;
			}
		} else if (localName.equalsIgnoreCase("ePTZCap")) {
			try {
				currentLayout.EPTZ = !currentText.isEmpty() ? Integer.valueOf(
						currentText).intValue() : 0;
			} catch (Exception e) {
				return;
			}
		} else if (localName.equalsIgnoreCase("Resolution")) {
			// Have to worry about resolution being -- not there.
			// Verify that for each resolution element present, a non-
			// empty value was supplied.
			resolutionSeen = true;
			// Resolutions beyond the stream count are counted but not stored.
			if (resolutionIndex < currentLayout.Stream) {
				currentLayout.Resolutin[resolutionIndex] = currentText;
				if (currentLayout.Resolutin[resolutionIndex].isEmpty()) {
					resolutionsValid = false;
				}
			}
			resolutionIndex += 1;
		} else if (localName.equalsIgnoreCase("FisheyeCap")) {
			currentLayout.Fisheye = !currentText.isEmpty() ? Integer.valueOf(
					currentText).intValue() : 0;
		} else if (localName.equalsIgnoreCase("nDo")) {
			currentLayout.DoNum = !currentText.isEmpty() ? Integer.valueOf(
					currentText).intValue() : 0;
		} else if (localName.equalsIgnoreCase("MAC")) {
			if(tutkDevice) {
				currentLayout.MAC= currentText;
			}else {
				currentLayout.CameraID = currentText;
			}
		}
		currentText = "";
		// Every end tag pops the stack, so the start and end tags must stay balanced. The early
		// returns above leave a stale entry on it.
		elementStack.pop();
	}

	@Override
	public void startDocument() {

		// Establish new stack for XML elements.
		elementStack = new Stack<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Marks that the next text chunk belongs to this element and should replace, not join,
		// currentText.
		textPending = true;
		elementStack.push(localName);
	}
}
