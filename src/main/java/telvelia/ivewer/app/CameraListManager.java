/*
 * Keeps per-group camera layout lists in persistent storage, and adds, matches, updates, removes
 * and counts the cameras in them. Each list is a grid of cells in which a null element is an empty
 * cell. A new entry either fills the first empty cell or is appended along with cellsPerPage - 1
 * nulls, so the list grows one page at a time. Every public method loads the group's list from
 * LayoutStorage, works on that copy and, when it writes, stores the whole list back through
 * saveList; nothing is cached between calls. Device details come from key=value text fetched from
 * a camera, which parseDeviceInfo reads channel by channel into LayoutInfo entries before storing
 * them.
 */
package telvelia.ivewer.app;

import android.content.Context;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.util.AppUtils;
import com.telvelia.util.LayoutStorage;
import com.telvelia.util.Serialization;
import com.telvelia.util.VersionComparator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * All members are static and the storage under each group name is the only shared state, so two
 * callers that load, change and save the same group interleaved keep only the last save.
 */
public class CameraListManager {
 

	/**
	 * Builds a LayoutInfo from the caller's identity and credentials, stores it in GroupName and
	 * returns the cell index it landed in, or -1 when parseDeviceInfo placed nothing. Null or
	 * empty device info starts from createDefaultInfo, so the stream arrays hold one blank
	 * element; non-empty info starts from a bare LayoutInfo and relies on parseDeviceInfo to fill
	 * the stream arrays.
	 */
	public static int addCamera(final Context context, String StrIP,
			final String StrMac, final String StrUsername,
			final String StrPassword, String StrDevicesInfo,
			final String GroupName, final String OwnerID,
			final String[] sProtocol, String[] sRtspName,
			final String signalServer) {

		// The AppUtils.endsWithN result selects both the layout type and which of the two storing
		// paths below is taken.
		boolean bCVtoVMS = AppUtils.endsWithN(StrMac);

		if (StrDevicesInfo == null || StrDevicesInfo.equals("")) {
			LayoutInfo info = CameraListManager.createDefaultInfo();
			// An empty StrIP keeps the default host name "Camera"; StrIP must not be null.
			info.HostName = StrIP.isEmpty() ? info.HostName : StrIP;
			info.CameraID = StrMac;
			info.CameraUserName = StrUsername;
			info.CameraUserPassword = StrPassword;
			info.LayoutType = bCVtoVMS ? AppConstants.layoutTypeMvaasTunnel
					: AppConstants.layoutTypeMvaasLocal;
			info.OwnerID = OwnerID;
			info.GroupName = GroupName;
			info.sProtocol = sProtocol;
			info.signalServer = signalServer;
			// A null sRtspName keeps the default one-element array holding a blank name.
			if (sRtspName != null)
				info.RtspName = sRtspName;

			// The tunnel path still goes through parseDeviceInfo with empty text, so it gets the
			// channel loop, matching and placement; the local path only matches on CameraID and
			// refreshes credentials.
			if (bCVtoVMS) {
				return CameraListManager.parseDeviceInfo(context, "", info,
						GroupName);
			} else {
				return CameraListManager.saveOrAddCamera(context, info,
						GroupName);
			}

		} else {

			// Host name stays at the LayoutInfo default when StrIP is empty; parseDeviceInfo may
			// still replace it from the fetched text for non-local types.
			LayoutInfo info = new LayoutInfo();

			info.HostName = StrIP.isEmpty() ? info.HostName : StrIP;
			info.CameraID = StrMac;
			info.CameraUserName = StrUsername;
			info.CameraUserPassword = StrPassword;
			info.LayoutType = bCVtoVMS ? AppConstants.layoutTypeMvaasTunnel
					: AppConstants.layoutTypeMvaasLocal;
			info.OwnerID = OwnerID;
			info.GroupName = GroupName;
			info.sProtocol = sProtocol;
			info.signalServer = signalServer;
			return CameraListManager.parseDeviceInfo(context, StrDevicesInfo,
					info, GroupName);
		}

	};

	/**
	 * Replaces the matching entry in GroupName with Info while carrying over the user's view
	 * settings, or else stores Info as a new entry. Returns true when an entry matched or an empty
	 * cell was filled, and false when Info had to be appended on a new page, though the list is
	 * saved in every case.
	 */
	public static boolean upsertLayoutInfo(Context context, LayoutInfo Info,
			String GroupName, boolean bScanRTCL2S) {
		boolean bFind = false;
		LayoutInfoList GroupList = CameraListManager.loadLayoutList(context,
				GroupName);

		int i;

		for (i = 0; i < GroupList.getList().size(); i++) {
			LayoutInfo Comparinfo = GroupList.getList().get(i);
			if (Comparinfo == null)
				continue;
			boolean bCondition = false;
			// In scan mode only the first RTSP name is compared; otherwise the server address, the
			// port the stored entry uses and the first RTSP name must all agree, with address and
			// name compared ignoring case.
			if (bScanRTCL2S) {
				bCondition = Comparinfo.RtspName[0]
						.equalsIgnoreCase(Info.RtspName[0]);
			} else {
				// The HTTPS port is compared only when HTTPS is enabled app-wide and the stored
				// entry uses it.
				if (AppConstants.httpsEnabled && Comparinfo.bUseHTTPS) {
					bCondition = Comparinfo.ServerIP
							.equalsIgnoreCase(Info.ServerIP)
							&& Comparinfo.ServerHTTPSPort == Info.ServerHTTPSPort
							&& Comparinfo.RtspName[0]
									.equalsIgnoreCase(Info.RtspName[0]);
				} else {
					bCondition = Comparinfo.ServerIP
							.equalsIgnoreCase(Info.ServerIP)
							&& Comparinfo.ServerPort == Info.ServerPort
							&& Comparinfo.RtspName[0]
									.equalsIgnoreCase(Info.RtspName[0]);
				}
			}
			if (bCondition) {
				// keep setting
				Info.FisheyeView = Comparinfo.FisheyeView;
				Info.UserSetChannel = Comparinfo.UserSetChannel;
				// A stored stream choice is kept only while it is still a valid index into the new
				// resolution list; with two new streams a stored choice of 2 falls back to Info's
				// own UserSetStream.
				Info.UserSetStream = Comparinfo.UserSetStream >= Info.Resolutin.length ? Info.UserSetStream
						: Comparinfo.UserSetStream;
				Info.PresetLocation = Comparinfo.PresetLocation;
				// Missing colour values on the stored entry get defaults before being copied, so a
				// match never hands Info a null Hue, Saturation or Brightness.
				if (Comparinfo.Hue == null)
					Comparinfo.Hue = new Integer(0x00B4); // default hue
				if (Comparinfo.Saturation == null)
					Comparinfo.Saturation = new Integer(10); // default
															// saturation
				if (Comparinfo.Brightness == null)
					Comparinfo.Brightness = new Integer(10); // default
																// brightness
				Info.Hue = Comparinfo.Hue;
				Info.Saturation = Comparinfo.Saturation;
				Info.Brightness = Comparinfo.Brightness;
				Info.PTZOption = Comparinfo.PTZOption;

				// Replacing in place keeps the camera at the same cell position.
				GroupList.getList().set(i, Info);
				bFind = true;
				break;
			}
		}

		if (!bFind) {
			boolean bEmpty = false;
			// With no match, the first empty cell is reused before the list is grown.
			for (i = 0; i < GroupList.getList().size(); i++) {
				if (GroupList.getList().get(i) == null) {
					GroupList.getList().set(i, Info);
					bEmpty = true;
					bFind = true;
					break;
				}
			}
			if (!bEmpty) {

				// Appending Info plus cellsPerPage - 1 nulls adds one whole page with Info in its
				// first cell, so a size that was a multiple of the page size stays one.
				GroupList.getList().add(Info);

				for (i = 0; i < AppConstants.cellsPerPage - 1; i++) {
					GroupList.getList().add(null);
				}
			}
		}

		CameraListManager.saveList(context, GroupList, GroupName);

		return bFind;
	}

	/**
	 * Clears every cell whose camera ID is not in macList, leaving it null so the remaining
	 * cameras keep their positions. The TreeSets collapse duplicate IDs.
	 */
	public static void removeMissingCameras(Context context,
			Set<String> macList, String GroupName) {
		Set<String> setRemove = new TreeSet<String>();
		Set<String> setRemoveCVL2S = new TreeSet<String>();
		LayoutInfoList list = loadLayoutList(context, GroupName);

		for (int i = 0; i < list.getList().size(); i++) {
			LayoutInfo li = list.getList().get(i);
			if (li == null)
				continue;
			setRemove.add(li.CameraID);
		}

		// Adding macList only widens the set being scanned; IDs that come from macList are dropped
		// again by the macList.contains test below, so only stored IDs absent from macList reach
		// setRemoveCVL2S.
		setRemove.addAll(macList);

		for (Iterator<String> iter = setRemove.iterator(); iter.hasNext();) {
			String mac = iter.next();
			if (!setRemove.contains(mac))
				continue;
			if (!macList.contains(mac))
				setRemoveCVL2S.add(mac);
		}

		for (Iterator<String> iter = setRemoveCVL2S.iterator(); iter.hasNext();) {
			String mac = iter.next();
			// Only the first cell whose ID matches, ignoring case, is cleared for each ID; a later
			// cell with the same ID stays.
			for (int i = 0; i < list.getList().size(); i++) {
				LayoutInfo li = list.getList().get(i);
				if (li == null)
					continue;
				if (li.CameraID.equalsIgnoreCase(mac)) {
					list.getList().set(i, null);
					break;
				}
			}
		}

		CameraListManager.saveList(context, list, GroupName);
	}

	/**
	 * Empties every cell but keeps the list size, so the page structure survives and countPages
	 * then reports 1.
	 */
	public static void clearLayoutList(Context context, String GroupName) {
		LayoutInfoList list = loadLayoutList(context, GroupName);

		int i;
		for (i = 0; i < list.getList().size(); i++) {
			list.getList().set(i, null);
		}

		CameraListManager.saveList(context, list, GroupName);
	}

	/**
	 * Removes the first favourites entry matching info, shifting later entries one cell left and
	 * appending a null so the size is unchanged. Server entries match on server address, port and
	 * first RTSP name; camera entries match on camera address and HTTP port, plus channel when
	 * info has more than one video input. The list is saved even when nothing matched; a null info
	 * returns false without touching storage.
	 */
	public static boolean removeLayoutInfo(Context context, LayoutInfo info) {
		boolean is_remove = false;
		if (info == null)
			return false;
		LayoutInfoList list = loadLayoutList(context, AppConstants.myFavoriteName);

		for (int i = 0; i < list.getList().size(); i++) {
			LayoutInfo comp_info = list.getList().get(i);
			boolean bCondition = false;
			if (comp_info != null) {

				// The HTTPS branch changes only the server port compared; camera entries are still
				// compared on CameraPort. Because && binds tighter than ||, each layout type forms
				// its own group of conditions.
				if (AppConstants.httpsEnabled && comp_info.bUseHTTPS) {
					bCondition = info.LayoutType == AppConstants.layoutTypeServer
							&& comp_info.ServerIP
									.equalsIgnoreCase(info.ServerIP)
							&& comp_info.ServerHTTPSPort == info.ServerHTTPSPort
							&& comp_info.RtspName[0]
									.equalsIgnoreCase(info.RtspName[0])
							|| info.LayoutType == AppConstants.layoutTypeCamera
							&& (info.NVideoIn == 1 ? comp_info != null
									&& comp_info.CameraIP
											.equalsIgnoreCase(info.CameraIP)
									&& comp_info.CameraPort == info.CameraPort
									: comp_info != null
											&& comp_info.CameraIP
													.equalsIgnoreCase(info.CameraIP)
											&& comp_info.CameraPort == info.CameraPort
											&& comp_info.UserSetChannel == info.UserSetChannel);
				} else {
					bCondition = info.LayoutType == AppConstants.layoutTypeServer
							&& comp_info.ServerIP
									.equalsIgnoreCase(info.ServerIP)
							&& comp_info.ServerPort == info.ServerPort
							&& comp_info.RtspName[0]
									.equalsIgnoreCase(info.RtspName[0])
							|| info.LayoutType == AppConstants.layoutTypeCamera
							&& (info.NVideoIn == 1 ? comp_info != null
									&& comp_info.CameraIP
											.equalsIgnoreCase(info.CameraIP)
									&& comp_info.CameraPort == info.CameraPort
									: comp_info != null
											&& comp_info.CameraIP
													.equalsIgnoreCase(info.CameraIP)
											&& comp_info.CameraPort == info.CameraPort
											&& comp_info.UserSetChannel == info.UserSetChannel);
				}
			}
			if (bCondition) {
				// remove shifts the following entries, so unlike the other removal paths the
				// cameras after this cell move up one position.
				list.getList().remove(i);
				is_remove = true;
				break;
			}
		}

		if (is_remove) {
			// The trailing null restores the original size so pages stay aligned.
			list.getList().add(null);
		}

		CameraListManager.saveList(context, list, AppConstants.myFavoriteName);

		return is_remove;
	}

	public static void clearStorage(Context context, String GroupName) {
		LayoutStorage.delete(context, GroupName);
	}

	/**
	 * With isVivo the count comes from the list's countLoadedCells; otherwise entries are counted
	 * by distinct camera address and port, taking the HTTPS port for entries that use HTTPS, so
	 * four channels stored for one device at the same address and port count as one.
	 */
	public static int countCameras(Context context, String GroupName, boolean isVivo) {
		LayoutInfoList list = loadLayoutList(context, GroupName);

		int ret = 0;
		if (isVivo) {
			ret = list.countLoadedCells();
		} else {
			Set<String> macSet = new HashSet<String>();

			for (int i = 0; i < list.getList().size(); i++) {
				String s = null;
				LayoutInfo li = list.getList().get(i);
				if (li == null)
					continue;
				if (!li.bUseHTTPS)
					s = li.CameraIP + ":" + li.CameraPort;
				else
					s = li.CameraIP + ":" + li.CameraHTTPSPort;
				if (macSet.contains(s)) {
					continue;
				}
				macSet.add(s);
			}
			ret = macSet.size();
			macSet = null;
		}

		return ret;
	}

	/**
	 * Reads the HTTP port from fetched text in either key style, defaulting to 80 when absent; a
	 * non-numeric value throws NumberFormatException.
	 */
	public static int parseHttpPort(String StrFetched) {
		String StrPort = "";
		StrPort = AppUtils.extractValue(StrFetched, "network_http_port=");
		if (StrPort.isEmpty())
			StrPort = AppUtils.extractValue(StrFetched,
					"system.network_http_port = ");
		return StrPort.isEmpty() ? 80 : Integer.parseInt(StrPort);
	}

	/**
	 * Same lookup as parseHttpPort for the HTTPS keys, defaulting to 443.
	 */
	public static int parseHttpsPort(String StrFetched) {
		String StrPort = "";
		StrPort = AppUtils.extractValue(StrFetched, "network_https_port=");
		if (StrPort.isEmpty())
			StrPort = AppUtils.extractValue(StrFetched,
					"system.network_https_port = ");
		return StrPort.isEmpty() ? 443 : Integer.parseInt(StrPort);
	}

	/**
	 * Counts non-null cells, so a multi-channel device counts once per stored channel.
	 */
	public static int countEntries(Context context, String GroupName) {
		LayoutInfoList list = loadLayoutList(context, GroupName);

		int ret = 0;

		for (int i = 0; i < list.getList().size(); i++) {
			LayoutInfo li = list.getList().get(i);
			if (li == null)
				continue;
			ret++;
		}

		return ret;
	}

	/**
	 * Returns the index of the first cell whose CameraID equals MAC exactly, case included, or -1;
	 * the add and remove paths compare IDs ignoring case instead.
	 */
	public static int indexOfCamera(Context context, String MAC, String GroupName) {
		LayoutInfoList GroupList = CameraListManager.loadLayoutList(context,
				GroupName);
		ArrayList<LayoutInfo> MyList = GroupList.getList();
		for (int n = 0; n < MyList.size(); n++) {
			if (MyList.get(n) == null)
				continue;

			if (MyList.get(n).CameraID.equals(MAC)) {
				return n;
			}
		}
		return -1;
	}

	/**
	 * Returns null both for an out-of-range index and for an empty cell at a valid index.
	 */
	public static LayoutInfo getLayoutInfo(Context context, int i,
			String GroupName) {
		LayoutInfoList GroupList = CameraListManager.loadLayoutList(context,
				GroupName);
		if (i >= 0 && i < GroupList.getList().size())
			return GroupList.getList().get(i);
		else
			return null;
	}

	/**
	 * Uses the same exact CameraID test as indexOfCamera, returning the stored entry instead of
	 * its index.
	 */
	public static LayoutInfo findCamera(Context context, String MAC, String GroupName) {
		LayoutInfoList GroupList = CameraListManager.loadLayoutList(context,
				GroupName);

		ArrayList<LayoutInfo> list = GroupList.getList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == null)
				continue;

			if (list.get(i).CameraID.equals(MAC)) {
				return list.get(i);
			}
		}
		return null;
	}

	/**
	 * Never returns null: missing storage yields a new empty list. Each call builds a new list
	 * object, so changes to it reach storage only through saveList.
	 */
	public static LayoutInfoList loadLayoutList(Context context, String GroupName) {
		byte[] buf = LayoutStorage.read(context, GroupName);

		LayoutInfoList list = null;
		if (buf != null) {
			list = new LayoutInfoList();
			list.load(context, GroupName, buf);
		} else {
			list = new LayoutInfoList();
		}

		return list;
	}

	/**
	 * Plain alias of loadLayoutList.
	 */
	public static LayoutInfoList getLayoutList(Context context, String GroupName) {
		return loadLayoutList(context, GroupName);
	}

	/**
	 * Returns the 1-based number of the last page holding any entry, or 1 when none does. With
	 * cellsPerPage 4, size 8 and the only entry at index 5, page 0 finds nothing, page 1 finds it
	 * at i = 4, and the result is 4 / 4 + 1 = 2.
	 */
	public static int countPages(Context context, String GroupName) {
		LayoutInfoList list = loadLayoutList(context, GroupName);

		int last_page = 0;
		int i, j;
		for (i = 0; i < list.getList().size(); i += AppConstants.cellsPerPage) {
			for (j = 0; j < AppConstants.cellsPerPage; j++) {
				// get(i + j) expects the size to be a whole number of pages, which the page-sized
				// appends in this class keep.
				LayoutInfo Info = list.getList().get(i + j);
				if (Info != null) {
					last_page = (i / AppConstants.cellsPerPage + 1);
					break;
				}
			}
		}

		return last_page == 0 ? 1 : last_page;
	}

	/**
	 * Collects every cell index whose camera address and HTTP port equal info's exactly, so a
	 * multi-channel device yields one index per stored channel; HTTPS ports are not considered.
	 */
	public static ArrayList<Integer> findCameraIndices(Context context, LayoutInfo info,
			String GroupName) {
		LayoutInfoList GroupList = CameraListManager.loadLayoutList(context,
				GroupName);
		ArrayList<LayoutInfo> GroupListLayout = GroupList.getList();
		ArrayList<Integer> IntList = new ArrayList<Integer>();

		for (int i = 0; i < GroupListLayout.size(); i++) {
			LayoutInfo comp_info = GroupListLayout.get(i);
			if (comp_info == null)
				continue;
			boolean bCondition = comp_info.CameraIP.equals(info.CameraIP)
					&& comp_info.CameraPort == info.CameraPort;
			if (bCondition) {
				IntList.add(i);
			}
		}

		return IntList;
	}

	/**
	 * Looks only in the instant group; InstantMAC is compared with the stored CameraIP, and the
	 * port compared is whichever one the stored entry uses.
	 */
	public static boolean hasCameraAt(Context context, String InstantMAC, int InstantPort) {
		LayoutInfoList GroupList = CameraListManager.loadLayoutList(context,
				AppConstants.instantGroupName);

		for (LayoutInfo info : GroupList.getList()) {
			if (info == null)
				continue;

			int CameraPort = info.bUseHTTPS ? info.CameraHTTPSPort
					: info.CameraPort;

			if (info.CameraIP.equals(InstantMAC)
					&& CameraPort == InstantPort) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True when every cell is null, including when no list has been stored for the group.
	 */
	public static boolean isListEmpty(Context context, String GroupName) {
		boolean Empty = true;
		LayoutInfoList list = loadLayoutList(context, GroupName);

		for (int i = 0; i < list.getList().size(); i++) {
			LayoutInfo li = list.getList().get(i);
			if (li == null)
				continue;
			Empty = false;
			break;
		}
		return Empty;
	}

	/**
	 * Counting stops at two, so a list with more than one entry returns false without a full scan.
	 */
	public static boolean hasSingleEntry(Context context, String GroupName) {
		LayoutInfoList list = loadLayoutList(context, GroupName);

		int nSize = 0;

		for (int i = 0; i < list.getList().size() && nSize < 2; i++) {
			LayoutInfo li = list.getList().get(i);
			if (li == null)
				continue;
			nSize++;
		}

		return nSize == 1;
	}

	/**
	 * True only when capability_role is exactly "VMS"; an absent or different value gives false.
	 */
	public static boolean isVmsRole(String StrFetched) {
		String StrRole = "";
		StrRole = AppUtils.extractValue(StrFetched, "capability_role=");

		return StrRole.isEmpty() || !StrRole.equals("VMS") ? false : true;
	}

	// private functions

	private static int saveOrAddCamera(Context context, LayoutInfo info,
			String GroupName) {
		// Finds a cell with the same CameraID, ignoring case, and refreshes only credentials,
		// owner, protocol list, host name and signal server on it, leaving stream and view
		// settings alone; otherwise info takes the first empty cell or a new page. Returns the
		// cell index either way.
		int ret = -1;

		LayoutInfoList list = loadLayoutList(context, GroupName);

		for (int i = 0; i < list.getList().size(); i++) {
			LayoutInfo item = list.getList().get(i);
			if (item == null)
				continue;
			if (item.CameraID.equalsIgnoreCase(info.CameraID)) {
				item.CameraUserName = info.CameraUserName;
				item.CameraUserPassword = info.CameraUserPassword;
				item.OwnerID = info.OwnerID;
				item.sProtocol = info.sProtocol;
				item.HostName = info.HostName;
				item.signalServer = info.signalServer;
				ret = i;
				// Saving and returning here keeps a matched camera from also being added as a new
				// entry.
				saveList(context, list, GroupName);
				return ret;
			}

		}

		for (int i = 0; i < list.getList().size(); i++) {

			if (list.getList().get(i) == null) {
				list.getList().set(i, info);
				ret = i;
				break;
			}

		}

		if (ret == -1) {
			list.getList().add(info);
			// The new entry sits in the first cell of the appended page, so its index is the size
			// just before the nulls are added.
			ret = list.getList().size() - 1;

			for (int i = 0; i < AppConstants.cellsPerPage - 1; i++) {
				list.getList().add(null);
			}
		}

		saveList(context, list, GroupName);

		return ret;

	}

	/**
	 * Describes one video input with one stream whose resolution and RTSP name arrays each hold a
	 * blank string, so matchers that read RtspName[0] or Resolutin.length work before any device
	 * data is parsed.
	 */
	public static LayoutInfo createDefaultInfo() {
		LayoutInfo info = new LayoutInfo();

		info.HostName = "Camera";

		info.ModelName = "UnKnown";
		info.Stream = 1;
		info.PTZ = 0;
		info.EPTZ = 0;
		info.Fisheye = 0;
		info.NVideoIn = 1;
		info.ISPTZ = 0;
		info.Resolutin = new String[1];
		info.Resolutin[0] = "";
		info.RtspName = new String[1];
		info.RtspName[0] = "";

		info.MinStream = 0;
		info.UserSetStream = 0; // Default stream
		return info;
	}

	/**
	 * Fills info from fetched key=value text and stores one entry per video input in GroupName,
	 * returning the cell index of the last channel handled, or -1 when it was not placed. Most
	 * keys are tried first in an underscore style, then in a dotted "key = " style. Each channel
	 * pass reloads the group list, matches an existing entry to carry over user settings, and
	 * saves, so later passes see the cells earlier passes filled.
	 */
	private static int parseDeviceInfo(Context context, String StrFetched,
			LayoutInfo info, String GroupName) {

		int ret = -1;
		String data;

		// For every type except local the host name comes from system_hostname. A value longer
		// than two characters starting with "s_" loses that prefix, so "s_Lobby" becomes "Lobby";
		// a missing value leaves the host name empty until a channel name below replaces it.
		if (info.LayoutType != AppConstants.layoutTypeMvaasLocal) {
			String GaIPaddr = AppUtils.extractValue(StrFetched, "system_hostname=");
			if (GaIPaddr.isEmpty())
				GaIPaddr = AppUtils.extractValue(StrFetched,
						"system.hostname = ");
			if (2 < GaIPaddr.length() && GaIPaddr.substring(0, 2).equalsIgnoreCase("s_"))
				GaIPaddr = GaIPaddr.substring(2, GaIPaddr.length());
			info.HostName = GaIPaddr;
		}
		// Local devices must report an HTTP port; without one the text is cleared, so nothing
		// after this point is read from it and only defaults remain.
		if (!StrFetched.isEmpty() && info.LayoutType == AppConstants.layoutTypeMvaasLocal) {

			String StrPort = "";
			StrPort = AppUtils.extractValue(StrFetched, "network_http_port=");
			if (StrPort.isEmpty())
				StrPort = AppUtils.extractValue(StrFetched,
						"system.network_http_port = ");
			if (StrPort.isEmpty()) {
				// without an http port the rest is parsed from empty data
				StrFetched = "";
			} else {
				info.CameraPort = Integer.parseInt(StrPort);

				StrPort = AppUtils.extractValue(StrFetched, "network_rtsp_port=");
				if (!StrPort.isEmpty())
					info.CameraRTSPPort = Integer.parseInt(StrPort);
			}
		}

		data = AppUtils.extractValue(StrFetched, "system_info_extendedmodelname=");
		if (data.isEmpty())
			data = AppUtils.extractValue(StrFetched,
					"system.extendedmodelname = ");
		// A model name of "0" counts as absent, so the model name already in info is kept.
		data = data.equals("0") ? "" : data;

		info.ModelName = data.isEmpty() ? info.ModelName : data;

		// Only the underscore key is tried for the stream count; without it the count falls back
		// to 1 until per-channel values below override it.
		data = AppUtils.extractValue(StrFetched, "capability_nmediastream=");
		if (!data.isEmpty())
			info.Stream = Integer.valueOf(data);
		else
			info.Stream = 1;

		data = AppUtils.extractValue(StrFetched, "capability_ptzenabled=");
		if (data.isEmpty())
			data = AppUtils.extractValue(StrFetched, "system.ptzenabled = ");
		if (!data.isEmpty())
			info.PTZ = Integer.valueOf(data);

		// Check EPTZ support or not.
		data = AppUtils.extractValue(StrFetched, "capability_eptz=");
		if (!data.isEmpty()) {
			info.EPTZ = Integer.valueOf(data);
		}

		data = AppUtils.extractValue(StrFetched,
				"capability_camctrl_c0_zoommodule=");
		if (!data.isEmpty()) {
			info.SupportZoom = data.equals("1") ? true : false;
		}

		data = AppUtils.extractValue(StrFetched, "capability_joystick=");
		if (!data.isEmpty()) {
			info.SupportJoyStick = Integer.valueOf(data);
		}

		data = AppUtils.extractValue(StrFetched, "capability_ptz_panspeedlv=");
		if (!data.isEmpty()) {
			info.PanSpeedLv = Integer.valueOf(data);
		}

		data = AppUtils.extractValue(StrFetched, "capability_ptz_tiltspeedlv=");
		if (!data.isEmpty()) {
			info.TiltSpeedLv = Integer.valueOf(data);
		}

		data = AppUtils.extractValue(StrFetched, "capability_ptz_zoomspeedlv=");
		if (!data.isEmpty()) {
			info.ZoomSpeedLv = Integer.valueOf(data);
		}

		// Check if supported object tracking
		data = AppUtils.extractValue(StrFetched,
				"capability_image_c0_autotrack_support=");
		// Tracking is also flagged when either sensitivity key is present at all, whatever its
		// value.
		String checkSDTrackSens = AppUtils.extractValue(StrFetched,
				"sdobjtrack_sensitivity=");
		String checkSDTrackC0Sens = AppUtils.extractValue(StrFetched,
				"sdobjtrack_c0_sensitivity=");

		if ((!data.isEmpty() && data.equals("1")) || !checkSDTrackSens.isEmpty() || !checkSDTrackC0Sens.isEmpty())
			info.SupportTracking = true;

		data = AppUtils.extractValue(StrFetched, "capability_fisheye=");
		if (!data.isEmpty()) {
			info.Fisheye = Integer.valueOf(data);
		}

		data = AppUtils.extractValue(StrFetched, "capability_nvideoin=");

		if (!data.isEmpty()) {
			info.NVideoIn = Integer.valueOf(data);
		}

		// Serial number sources are tried in order: device ID, then the two serial number keys.
		// The result becomes CameraID for server and camera types, MAC for the local type, and
		// Serialnumber for all.
		String serialNumberName = AppUtils.extractValue(StrFetched,
				"system_info_deviceid=");
		if (serialNumberName.isEmpty())
			serialNumberName = AppUtils.extractValue(StrFetched,
					"system_info_serialnumber=");
		if (serialNumberName.isEmpty())
			serialNumberName = AppUtils.extractValue(StrFetched,
					"system.serialnumber = ");
		if (!serialNumberName.isEmpty()) {
			if (info.LayoutType == AppConstants.layoutTypeServer
					|| info.LayoutType == AppConstants.layoutTypeCamera) {
				info.CameraID = serialNumberName;
			} else if (info.LayoutType == AppConstants.layoutTypeMvaasLocal) {
				info.MAC = serialNumberName;
			}

			info.Serialnumber = serialNumberName;
		}

		boolean bVERA = false;
		// A CameraID ending in "N", in any case, switches on the special handling below for
		// zero-stream, offline and empty channels. CameraID must not be null here.
		if (!info.CameraID.isEmpty()) {

			String MAC = info.CameraID;

			MAC = MAC.substring(MAC.length() - 1, info.CameraID.length());
			bVERA = MAC.equalsIgnoreCase("N");
		}

		data = AppUtils.extractValue(StrFetched, "system_info_firmwareversion=");
		if (data.isEmpty())
			data = AppUtils.extractValue(StrFetched,
					"system.firmwareversion = ");
		info.Firmwareversion = data;

		data = AppUtils.extractValue(StrFetched, "capability_protocol_sip=");
		if (!data.isEmpty() && data.equals("1")) {
			data = AppUtils.extractValue(StrFetched, "network_sip_port=");
			if (!data.isEmpty())
				info.CameraSIPPort = Integer.valueOf(data);
		}

		// When ring events are enabled, models whose name contains "DB" read the SIP port even
		// without the SIP capability flag.
		if (AppConstants.ringEventsEnabled) {
			if (info.ModelName.contains("DB")) {
				data = AppUtils.extractValue(StrFetched, "network_sip_port=");
				if (!data.isEmpty())
					info.CameraSIPPort = Integer.valueOf(data);
			}
		}

		data = AppUtils.extractValue(StrFetched, "network_rtsp_port=");
		if (!data.isEmpty()) {
			info.CameraRTSPPort = Integer.valueOf(data);

		}

		VersionComparator vc = new VersionComparator();
		String Gamodversion = AppUtils.extractValue(StrFetched,
				"capability_localstorage_modversion=");
		String Gastormgrversion = AppUtils
				.extractValue(StrFetched,
						"capability_localstorage_stormgrversion=");
		String Gaversiononvifdaemon = AppUtils.extractValue(StrFetched,
				"capability_version_onvifdaemon=");

		if (!Gamodversion.isEmpty() && !(0 > vc.compare(Gamodversion, "1.0.2.6"))) {
			String Gamodnum = AppUtils.extractValue(StrFetched,
					"capability_localstorage_modnum=");
			if (!Gamodnum.isEmpty()) {
				info.CameraModStreamNum = Integer.valueOf(Gamodnum);
			}
		}

		if (!Gaversiononvifdaemon.isEmpty()
				&& !Gamodversion.isEmpty()
				&& !Gastormgrversion.isEmpty()
				&& !(0 > vc.compare(Gaversiononvifdaemon, "1.16.0.0"))
				&& !(0 > vc.compare(Gamodversion, "1.0.5.0"))
				&& !(0 > vc.compare(Gastormgrversion, "1.0.10.4"))) {

			int nCameraModStreamNum = info.CameraModStreamNum;

			if (nCameraModStreamNum > 0)
				info.SupportCameraPlaybackRecords = true;

		}

		info.ONVIFVersion = Gaversiononvifdaemon;

		if (!AppUtils.extractValue(StrFetched, "capability_ndo=").isEmpty())
			info.DoNum = Integer.valueOf(AppUtils.extractValue(StrFetched,
					"capability_ndo="));

		Vector<String> v = new Vector<String>();

		// Preset names are read for indices below capability_npreset, skipping blank names, and
		// replace PresetLocation only when at least one was found.
		int nPresetNum = 0;
		data = AppUtils.extractValue(StrFetched, "capability_npreset=");
		if (!data.isEmpty())
			nPresetNum = Integer.valueOf(data);

		for (int p = 0; p < nPresetNum; p++) {
			String PresetName = AppUtils.extractValue(StrFetched,
					"camctrl_c0_preset_i" + p + "_name=");

			if (!PresetName.isEmpty())
				v.add(PresetName);
		}

		if (v.size() > 0) {
			info.PresetLocation = v.toArray(new String[v.size()]);
		}

		// For these two models the dotted preset keys 0 to 19 replace the list when any is
		// present.
		if (info.ModelName.equalsIgnoreCase("PT7135")|| info.ModelName.equalsIgnoreCase("PT7137")) {
			v = new Vector<String>();
			for (int i = 0; i < 20; i++) {
				String StrKey = "camctrl.presetname." + i + " = ";
				String StrName = AppUtils.extractValue(StrFetched, StrKey);
				if (!StrName.isEmpty()) {
					v.add(StrName);
				}
			}

			if (!v.isEmpty())
				info.PresetLocation = v.toArray(new String[v.size()]);

		}

		int nDev = 0;
		// One pass per video input. info is a single object reused by every pass, so a field set
		// in one pass carries into the next unless that pass overwrites it. With NVideoIn 0 the
		// loop never runs and -1 is returned.
		for (nDev = 0; nDev < info.NVideoIn; nDev++) {

			String multiUrl = AppUtils.extractValue(StrFetched, "capability_c"
					+ nDev + "_nmediastream=");

			String videoin = AppUtils.extractValue(StrFetched, "videoin_c"
					+ nDev + "_status=");

			// A per-channel stream count overrides the device-wide one.
			if (!multiUrl.isEmpty())
				info.Stream = Integer.valueOf(multiUrl);

			// A zero stream count becomes 1, except on devices whose ID ends in "N", where only an
			// offline channel gets one stream and the model name "Unknown"; their other
			// zero-stream channels keep 0.
			if (info.Stream == 0) {
				if (bVERA) {
					if (bVERA && videoin.equalsIgnoreCase("CAM_OFFLINE")) {

						info.ModelName = "Unknown";
						info.Stream = 1;
					}
				} else {
					info.Stream = 1;
				}
			}

			// The three per-stream arrays are reallocated only for a positive count, so a channel
			// left at zero keeps the arrays from the previous pass or the defaults.
			if (info.Stream > 0) {
				info.Resolutin = new String[info.Stream];
				info.RtspName = new String[info.Stream];
				info.Codec = new String[info.Stream];
			}

			// Starting bound for the smallest-stream search; a stream whose pixel count is
			// strictly below the current bound becomes the candidate.
			long milliPixelCount = 1073676289;

			String Ga_isptz = AppUtils.extractValue(StrFetched, "camctrl_c"
					+ nDev + "_isptz=");
			if (!Ga_isptz.isEmpty() && !Ga_isptz.isEmpty()) {
				info.ISPTZ = Integer.valueOf(Ga_isptz);
			}

			String Ga_ptz = AppUtils.extractValue(StrFetched,
					"capability_c" + nDev + "_ptzenabled=");
			if (!Ga_ptz.isEmpty()) {
				info.PTZ = Integer.valueOf(Ga_ptz);
			}

			// For non-local types a channel name, when present, replaces the host name.
			if (info.LayoutType != AppConstants.layoutTypeMvaasLocal) {
				String snHostName = AppUtils.extractValue(StrFetched,
						"videoin_c" + nDev + "_name=");
				info.HostName = snHostName.isEmpty() ? info.HostName
						: snHostName;
			}

			/*
			 * for CVL S2S MODEL NAME
			 */

			if (bVERA) {

				String modelName = AppUtils.extractValue(StrFetched,
						"videoin_c" + nDev + "_extendedmodelname=");
				if (modelName == null || modelName.isEmpty()) {
					modelName = AppUtils.extractValue(StrFetched,
							"videoin_c" + nDev + "_modelname=");
					if (!modelName.isEmpty())
						info.ModelName = modelName.isEmpty() ? info.ModelName
								: modelName;
				} else {
					info.ModelName = modelName.isEmpty() ? info.ModelName
							: modelName;
				}

			}

			/*
			 * for lens MODEL NAME
			 */

			String lensModelName = AppUtils.extractValue(StrFetched,
					"capability_videoin_c" + nDev + "_lens_modelname=");

			// A lens model name other than "-" overrides any model name chosen above.
			if (!lensModelName.isEmpty() && !lensModelName.equalsIgnoreCase("-")) {
				info.ModelName = lensModelName;
			}

			String StrCountingSupport = AppUtils.extractValue(StrFetched,
					"capability_c" + nDev + "_vca_counting=");
			if (!StrCountingSupport.isEmpty()) {
				info.SupportCounting = Integer.valueOf(StrCountingSupport) == 1 ? true
						: false;
			}

			// update serial number (field: videoin_cN_serialnumber) from camera
			String updateMAC = AppUtils.extractValue(StrFetched, "videoin_c"
					+ nDev + "_serialnumber=");

			// Dashes in the channel serial number become colons before it is stored.
			if (!updateMAC.isEmpty()) {
				updateMAC = updateMAC.replace('-', ':');

				info.Serialnumber = updateMAC;
			}

			if ("CAM_OFFLINE".equals(AppUtils.extractValue(StrFetched,
					"videoin_c" + nDev + "_status="))) {
				info.CameraOffline = true;
			}

			// Channels are stored 1-based, so the first video input is channel 1.
			info.UserSetChannel = nDev + 1;

			int mi = 0;
			// Resolution and codec come from channel-scoped keys. Single-input devices fall back
			// to device-wide keys and use stream-level RTSP names; multi-input devices use
			// channel-and-stream RTSP names.
			for (int i = 0; i < info.Stream; i++) {

				info.Resolutin[i] = AppUtils.extractValue(StrFetched,
						"videoin_c" + nDev + "_s" + i + "_resolution=");

				info.Codec[i] = AppUtils.extractValue(StrFetched, "videoin_c"
						+ nDev + "_s" + i + "_codectype=");

				if (info.NVideoIn == 1) {
					if (info.Resolutin[i].isEmpty())
						info.Resolutin[i] = AppUtils.extractValue(StrFetched,
								"video.resolution = ");

					info.RtspName[i] = AppUtils.extractValue(StrFetched,
							"network_rtsp_s" + i + "_accessname=");

					if (info.RtspName[i].isEmpty())
						info.RtspName[i] = AppUtils.extractValue(StrFetched,
								"network.accessname = ");
				} else {
					info.RtspName[i] = AppUtils.extractValue(StrFetched,
							"network_rtsp_c" + nDev + "_s" + i + "_accessname=");
				}

				// A missing resolution is labelled by its 1-based stream number, for example
				// "Stream2".
				if (info.Resolutin[i].isEmpty())
					info.Resolutin[i] = "Stream" + (i + 1);

				// Names longer than one character gain a leading slash, so "live.sdp" becomes
				// "/live.sdp"; a one-character name is left as is.
				if (1 < info.RtspName[i].length()
						&& !info.RtspName[i].substring(0, 1).equalsIgnoreCase("/"))
					info.RtspName[i] = "/" + info.RtspName[i];

				if (bVERA && videoin.equalsIgnoreCase("CAM_OFFLINE")
						&& info.RtspName[i].isEmpty()) {
					info.RtspName[i] = "/Media/Live/Normal?camera=C_"
							+ (nDev + 1) + "&streamindex=1";
				}

				// Pixel count is width times height, so "1280x720" gives 921600, and named sizes
				// use fixed dimensions such as D1 at 720 x 480 = 345600. A label like "Stream2"
				// fails to parse and yields 0, so it is picked over any stream with a real size;
				// ties keep the earlier stream.
				String[] s = info.Resolutin[i].split("x");
				if (s != null) {

					if (!s[0].isEmpty()) {
						long pixel_count = 0;
						if (s[0].equalsIgnoreCase("D1")) {
							pixel_count = 720 * 480;
						} else if (s[0].equalsIgnoreCase("4CIF")) {
							pixel_count = 704 * 480;
						} else if (s[0].equalsIgnoreCase("CIF")) {
							pixel_count = 352 * 240;
						} else if (s[0].equalsIgnoreCase("QCIF")) {
							pixel_count = 176 * 120;
						} else {
							// an unparsable width leaves a pixel count of 0
							try {
								pixel_count = Integer.valueOf(s[0]);
							} catch (Exception e) {
							}

							try {
								pixel_count = pixel_count
										* Integer.valueOf(s[1]);
							} catch (Exception e) {
							}
						}

						if (pixel_count < milliPixelCount) {
							milliPixelCount = pixel_count;
							mi = i;
						}
					}
				}
			}

			// The smallest stream becomes both the minimum and the default selection; a matching
			// stored entry can override the selection below.
			info.MinStream = mi;
			info.UserSetStream = mi;

			int i = 0;
			LayoutInfoList GroupList = CameraListManager.loadLayoutList(context, GroupName);

			for (i = 0; i < GroupList.getList().size(); i++) {
				LayoutInfo Comparinfo = GroupList.getList().get(i);
				// Single-input camera entries match on address plus the port of the protocol in
				// use and the same HTTPS flag; other types match on CameraID ignoring case.
				// Multi-input entries must also have the same channel. The HTTPS port is used only
				// when HTTPS is enabled app-wide and info uses it.
				boolean bCondition = info.NVideoIn == 1 ? info.LayoutType == AppConstants.layoutTypeCamera ? (AppConstants.httpsEnabled && info.bUseHTTPS) ? Comparinfo != null
						&& Comparinfo.CameraIP.equalsIgnoreCase(info.CameraIP)
						&& Comparinfo.CameraHTTPSPort == info.CameraHTTPSPort
						&& Comparinfo.bUseHTTPS
						: Comparinfo != null
								&& Comparinfo.CameraIP
										.equalsIgnoreCase(info.CameraIP)
								&& Comparinfo.CameraPort == info.CameraPort
								&& !Comparinfo.bUseHTTPS
						: Comparinfo != null
								&& Comparinfo.CameraID
										.equalsIgnoreCase(info.CameraID)
						: info.LayoutType == AppConstants.layoutTypeCamera ? (AppConstants.httpsEnabled && info.bUseHTTPS) ? Comparinfo != null
								&& Comparinfo.CameraIP
										.equalsIgnoreCase(info.CameraIP)
								&& Comparinfo.CameraHTTPSPort == info.CameraHTTPSPort
								&& Comparinfo.UserSetChannel == info.UserSetChannel
								&& Comparinfo.bUseHTTPS
								: Comparinfo != null
										&& Comparinfo.CameraIP
												.equalsIgnoreCase(info.CameraIP)
										&& Comparinfo.CameraPort == info.CameraPort
										&& Comparinfo.UserSetChannel == info.UserSetChannel
										&& !Comparinfo.bUseHTTPS

								: Comparinfo != null
										&& Comparinfo.CameraID
												.equalsIgnoreCase(info.CameraID)
										&& Comparinfo.UserSetChannel == info.UserSetChannel;

				if (bCondition) {

					// UserSetChannel and UserSetStream keep setting...
					if (info.Stream == 0 && bVERA != false) {
						GroupList.getList().set(i, null);
						break;
					} else {
						// keep setting
						if (!Comparinfo.ModelName.equalsIgnoreCase("Unknown"))// Unknown
																				// model
																				// name
																				// no
																				// settings
						{
							// Reached only when the stored entry's model name is not "Unknown",
							// such as one stored while an "N" device channel was offline, so such
							// an entry passes on no user choices.
							info.FisheyeView = Comparinfo.FisheyeView;
							info.UserSetChannel = Comparinfo.UserSetChannel;
							info.UserSetStream = Comparinfo.UserSetStream >= info.Resolutin.length ? info.UserSetStream
									: Comparinfo.UserSetStream;
							if (Comparinfo.Hue == null)
								Comparinfo.Hue = new Integer(0x00B4); // default hue
							if (Comparinfo.Saturation == null)
								Comparinfo.Saturation = new Integer(10); // default
																	// saturation
							if (Comparinfo.Brightness == null)
								Comparinfo.Brightness = new Integer(10); // default
																	// brightness
							info.Hue = Comparinfo.Hue;
							info.Saturation = Comparinfo.Saturation;
							info.Brightness = Comparinfo.Brightness;
							info.PTZOption = Comparinfo.PTZOption;
						}

						GroupList.getList().set(i, info);
						break;
					}
				}
			}
			// The loop ran to the end without a match, so -1 marks an entry not yet stored.
			if (i == GroupList.getList().size())
				i = -1;

			/*
			 * A VERA channel that is not in the list yet and is empty or has
			 * no stream is neither added nor saved.
			 */
			boolean bSave = false;

			// Because && binds tighter than ||, the list is saved if the entry matched, or the
			// channel is not "CAM_EMPTY" and has streams, or the device ID does not end in "N".
			if (i != -1 || !videoin.equalsIgnoreCase("CAM_EMPTY")
					&& info.Stream != 0 || !bVERA) {
				bSave = true;

			}

			if (bSave) {

				// Unmatched entries are added only when info.GroupName is not the favourites
				// group; for favourites nothing is added, the unchanged list is still saved and -1
				// is returned. info.GroupName must be non-null here.
				if (i == -1 && !info.GroupName.equals(AppConstants.myFavoriteName)) {
					boolean bEmpty = false;
					for (i = 0; i < GroupList.getList().size(); i++) {
						if (GroupList.getList().get(i) == null) {
							GroupList.getList().set(i, info);
							bEmpty = true;
							break;
						}
					}

					if (!bEmpty) {

						GroupList.getList().add(info);
						i = GroupList.getList().size() - 1;

						for (int j = 0; j < AppConstants.cellsPerPage - 1; j++) {
							GroupList.getList().add(null);
						}
					}
				}

				saveList(context, GroupList, GroupName);
			}

			// ret is overwritten on every pass, so only the last channel's index is returned.
			ret = i;
		}

		return ret;
	}

	/**
	 * Writes the list only when serialization produced bytes; otherwise it returns without saving
	 * and without reporting it.
	 */
	public static void saveList(Context context, LayoutInfoList list, String GroupName) {
		byte[] buf = Serialization.serialize(list);

		if (buf != null) {
			list.save(context, GroupName, buf);
		}
	}

	/**
	 * Adds a camera reached by address and port to GroupName. With empty device info the method
	 * returns -1 and stores nothing. Otherwise the given port goes to the chosen protocol, the
	 * other protocol's port is read from the text (80 or 443 by default), and parseDeviceInfo
	 * stores the result.
	 */
	public static int addCameraByIp(Context context, String StrIP, int port, String StrUsername,
			String StrPassword, String Devicesinfo, String GroupName,
			boolean bHTTPS) {

		int ret = -1;

		if (Devicesinfo.equals("")) {
			LayoutInfo info = CameraListManager.createDefaultInfo();
			info.CameraIP = StrIP;
			info.CameraUserName = StrUsername;
			info.CameraUserPassword = StrPassword;
			info.LayoutType = AppConstants.layoutTypeCamera;
			info.bUseHTTPS = bHTTPS;
			if (bHTTPS)
				info.CameraHTTPSPort = port;
			else
				info.CameraPort = port;
			info.GroupName = GroupName;

		} else {

			LayoutInfo info = new LayoutInfo();

			info.CameraIP = StrIP;
			info.CameraUserName = StrUsername;
			info.CameraUserPassword = StrPassword;
			info.LayoutType = AppConstants.layoutTypeCamera;
			info.bUseHTTPS = bHTTPS;
			if (bHTTPS) {
				info.CameraHTTPSPort = port;
				info.CameraPort = parseHttpPort(Devicesinfo);
			} else {
				info.CameraPort = port;
				info.CameraHTTPSPort = parseHttpsPort(Devicesinfo);
			}
			info.GroupName = GroupName;
			return CameraListManager.parseDeviceInfo(context, Devicesinfo, info,
					GroupName);
		}

		return ret;

	}

	/**
	 * Favourites counterpart of upsertLayoutInfo: servers match by address, port and first RTSP
	 * name, cameras by address and port plus channel for multi-input entries. The return value
	 * means the same: false says Info was appended on a new page.
	 */
	public static boolean upsertDefaultLayout(Context context, LayoutInfo Info) {

		boolean bFind = false;
		LayoutInfoList GroupList = CameraListManager.loadLayoutList(context,
				AppConstants.myFavoriteName);

		int i;

		for (i = 0; i < GroupList.getList().size(); i++) {
			LayoutInfo Comparinfo = GroupList.getList().get(i);
			if (Comparinfo == null)
				continue;
			boolean bCondition = false;

			// Here both server and camera matches use their HTTPS ports when the stored entry uses
			// HTTPS, unlike removeLayoutInfo, which keeps CameraPort for cameras.
			if (AppConstants.httpsEnabled && Comparinfo.bUseHTTPS) {
				bCondition = Info.LayoutType == AppConstants.layoutTypeServer
						&& Comparinfo.ServerIP
								.equalsIgnoreCase(Info.ServerIP)
						&& Comparinfo.ServerHTTPSPort == Info.ServerHTTPSPort
						&& Comparinfo.RtspName[0]
								.equalsIgnoreCase(Info.RtspName[0])
						|| Info.LayoutType == AppConstants.layoutTypeCamera
						&& (Info.NVideoIn == 1 ? Comparinfo != null
								&& Comparinfo.CameraIP
										.equalsIgnoreCase(Info.CameraIP)
								&& Comparinfo.CameraHTTPSPort == Info.CameraHTTPSPort
								: Comparinfo != null
										&& Comparinfo.CameraIP
												.equalsIgnoreCase(Info.CameraIP)
										&& Comparinfo.CameraHTTPSPort == Info.CameraHTTPSPort
										&& Comparinfo.UserSetChannel == Info.UserSetChannel);
			} else {
				bCondition = Info.LayoutType == AppConstants.layoutTypeServer
						&& Comparinfo.ServerIP
								.equalsIgnoreCase(Info.ServerIP)
						&& Comparinfo.ServerPort == Info.ServerPort
						&& Comparinfo.RtspName[0]
								.equalsIgnoreCase(Info.RtspName[0])
						|| Info.LayoutType == AppConstants.layoutTypeCamera
						&& (Info.NVideoIn == 1 ? Comparinfo != null
								&& Comparinfo.CameraIP
										.equalsIgnoreCase(Info.CameraIP)
								&& Comparinfo.CameraPort == Info.CameraPort
								: Comparinfo != null
										&& Comparinfo.CameraIP
												.equalsIgnoreCase(Info.CameraIP)
										&& Comparinfo.CameraPort == Info.CameraPort
										&& Comparinfo.UserSetChannel == Info.UserSetChannel);
			}

			if (bCondition) {
				// keep setting
				Info.FisheyeView = Comparinfo.FisheyeView;
				Info.UserSetChannel = Comparinfo.UserSetChannel;
				Info.UserSetStream = Comparinfo.UserSetStream >= Info.Resolutin.length ? Info.UserSetStream
						: Comparinfo.UserSetStream;
				if (Comparinfo.Hue == null)
					Comparinfo.Hue = new Integer(0x00B4); // default hue
				if (Comparinfo.Saturation == null)
					Comparinfo.Saturation = new Integer(10); // default
															// saturation
				if (Comparinfo.Brightness == null)
					Comparinfo.Brightness = new Integer(10); // default
																// brightness
				Info.Hue = Comparinfo.Hue;
				Info.Saturation = Comparinfo.Saturation;
				Info.Brightness = Comparinfo.Brightness;
				Info.PTZOption = Comparinfo.PTZOption;
				GroupList.getList().set(i, Info);
				bFind = true;
				break;
			}
		}

		if (!bFind) {
			boolean bEmpty = false;
			for (i = 0; i < GroupList.getList().size(); i++) {
				if (GroupList.getList().get(i) == null) {

					GroupList.getList().set(i, Info);

					bEmpty = true;
					bFind = true;
					break;
				}
			}
			if (!bEmpty) {

				GroupList.getList().add(Info);

				for (i = 0; i < AppConstants.cellsPerPage - 1; i++) {
					GroupList.getList().add(null);
				}
			}

		}

		CameraListManager.saveList(context, GroupList, AppConstants.myFavoriteName);

		return bFind;
	}

	/**
	 * Overwrites cell i and saves. An out-of-range index changes nothing and skips the save, and a
	 * null info empties the cell.
	 */
	public static void setLayoutInfo(Context context, int i, LayoutInfo info,
			String GroupName) {
		LayoutInfoList GroupList = CameraListManager.loadLayoutList(context,
				GroupName);

		if (i >= 0 && i < GroupList.getList().size()) {
			GroupList.getList().set(i, info);
			CameraListManager.saveList(context, GroupList, GroupName);
		}
	}
}
