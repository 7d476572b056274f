/*
 * Holds the device list and favorites, stores them encrypted, and answers lookups and parent-child
 * queries. loadFromStorage decrypts and deserializes stored bytes, falling back to raw bytes, and
 * then rebuilds favorites against the loaded devices. saveList serializes a list for saveData,
 * which encrypts before writing. Devices form a tree through SubStatonID: getParentId reads its
 * last entry, and add, query and remove methods match that against a parent's device id. Both
 * lists hold Objects, but every read casts to DeviceInfo.
 */
package telvelia.ivewer.app;

import android.content.Context;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;
import com.telvelia.util.CaseInsensitiveComparator;
import com.telvelia.util.FileStorage;
import com.telvelia.util.Serialization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import telvelia.ezconnect.app.R;

public class DeviceInfoList implements Serializable {
	private static final long serialVersionUID = 4816064351814399384L;
	public ArrayList<Object> datalist = null;
	public ArrayList<Object> myFavoriteList = null;
	/**
	 * Shared by all instances; addDevice sets it to the latest device added without a parent.
	 */
	public static DeviceInfo rootDevice;
	

	protected DeviceInfoList() {
		datalist = new ArrayList<Object>();
		myFavoriteList = new ArrayList<Object>();
	}

	/**
	 * When serialization returns null, nothing is written; otherwise saveData encrypts the bytes
	 * and writes them under key.
	 */
	public static void saveList(Context context, DeviceInfoList list, String key){
		byte[] bytes = Serialization.serialize(list);
		if(bytes != null)
			list.saveData(context, key, bytes);
	}
	
	/**
	 * obj is the deserialized stored list, and this datalist must already be filled. With no
	 * stored favorites, a favorite folder found at datalist index 0 is renamed and moved to
	 * myFavoriteList. Otherwise the folder entry is renamed and kept. Each other favorite is
	 * replaced by the datalist entry with the same UID, ignoring case, or dropped if there is
	 * none.
	 */
	private void mergeFavorites(Context context, Object obj) {
		if(obj == null || !(obj instanceof DeviceInfoList))
			return;
		DeviceInfoList dl = (DeviceInfoList)obj;
		if(dl.myFavoriteList == null || dl.myFavoriteList.isEmpty()){
			//Older data keeps the favorite folder as the first device entry; move it to the favorite list.
			if(datalist.size() > 0){
				if(((DeviceInfo)datalist.get(0)).UID.equals(AppConstants.myFavoriteName)){
					OldDeviceInfo fav = ((DeviceInfo)datalist.get(0));
					fav.Name = context.getString(R.string.My_favorite_cameras);
					myFavoriteList.add(fav);
					datalist.remove(0);
				}
			}
		}else {
			for (int i = 0; i < dl.myFavoriteList.size(); i++) {
				OldDeviceInfo di = ((DeviceInfo)dl.myFavoriteList.get(i));
				if(di.UID.equals(AppConstants.myFavoriteName)){
					di.Name = context.getString(R.string.My_favorite_cameras);
					myFavoriteList.add(di);
				}else {
					di = findDeviceByUid(di.UID);
					if(di != null)
						myFavoriteList.add(di);
				}
			}
			
		}	
	}

	/**
	 * Never returns null. Without stored bytes it returns an empty list, which gets a
	 * favorite-folder entry only when key equals AppConstants.iViewerDeviceKey, ignoring case.
	 */
	public static DeviceInfoList loadFromStorage(Context context, String key) {
		DeviceInfoList list = null;
		
		byte[] bytes = FileStorage.readBytes(context, key);
		if(bytes != null){
			list = new DeviceInfoList();
			list.loadFromBytes(context, key, bytes);
		}else{
			list = new DeviceInfoList();
			if(key.equalsIgnoreCase(AppConstants.iViewerDeviceKey)){
				OldDeviceInfo deviceInfo = (OldDeviceInfo) new DeviceInfo();
				deviceInfo.UID = AppConstants.myFavoriteName;
				deviceInfo.Name =  AppConstants.myFavoriteCamerasName;
				deviceInfo.IP = "";
				deviceInfo.UserName = "";
				deviceInfo.UserPassword = "";
				deviceInfo.Port = 0;
				deviceInfo.Type = AppConstants.typeFavorite;
				list.myFavoriteList.add(deviceInfo);
			}
		}
		return list;

	}

	/**
	 * Used for bytes that did not decrypt. It appends the raw-deserialized devices, then saveData
	 * writes the same bytes encrypted, so later loads take the decrypt path.
	 */
	private void mergeFromBytes(Context context, String assetKey, byte[] bytes) {
		Object obj;
		obj = Serialization.deserialize(bytes);
		if(obj!=null && obj instanceof DeviceInfoList)
			this.datalist.addAll(((DeviceInfoList)obj).datalist);
		// Save the list back to storage
		this.saveData(context, assetKey, bytes);
	}

	/**
	 * Depth first, removes every entry whose AppUtils.getUidPrefix equals id, clearing its camera
	 * storage. Each entry's own descendants, matched by its device id, go first. Because those
	 * removals shift indices, the scan restarts from the end after each hit. Returns true if
	 * anything was removed.
	 */
	private boolean removeMatchingDevices(Context context, String id) {
		boolean bFoundDevice = false;
		// Delete from ArrayList
		int i=datalist.size()-1;
		while(i>=0) {
			DeviceInfo di = (DeviceInfo)datalist.get(i);
			if(id.equals(AppUtils.getUidPrefix(di))) {
				removeMatchingDevices(context, AppUtils.getDeviceId(di));
				datalist.remove(di);
				CameraListManager.clearStorage(context, di.UID);
				bFoundDevice = true;
				i = datalist.size()-1;
			}else
				i--;
		}
		return bFoundDevice;
	}

	/**
	 * Uses the same depth-first restart scan as removeMatchingDevices, but on favorites and
	 * without clearing storage.
	 */
	public void removeFavoritesByKey(String key) {
		int i=myFavoriteList.size()-1;
		while(i>=0) {
			DeviceInfo di = (DeviceInfo)myFavoriteList.get(i);
			if(key.equals(AppUtils.getUidPrefix(di))) {
				removeFavoritesByKey(AppUtils.getDeviceId(di));
				removeFavoriteByUid(di.UID);
				i = myFavoriteList.size()-1;
			}else
				i--;
		}

	}

	public void removeFavoriteByUid(String uid) {
		for (Object element : myFavoriteList) {
			if (((DeviceInfo)element).UID.equals(uid)) {
				// The break right after removal stops the for-each from advancing over the changed
				// list, which would throw ConcurrentModificationException.
				myFavoriteList.remove(element);
				break;
			}
		}
	}

	protected void writeFile(Context context, String assetKey, byte[] bytes) {
		FileStorage.writeBytes(context, bytes, assetKey);
	}

	/**
	 * Matches UID ignoring case; only the first match is replaced, and nothing changes if none
	 * matches.
	 */
	public void replaceByUid(String uid, DeviceInfo deviceInfo) {
		for (int i = 0; i < datalist.size(); i++) {
			if (((DeviceInfo)datalist.get(i)).UID.equalsIgnoreCase(uid)) {
				datalist.set(i, deviceInfo);
				break;
			}
		}
	}

	/**
	 * Sorts by lowercase name, then moves the first camera-type entry in that order to the front.
	 * Example: Alpha (server), beta (camera), Gamma (camera) becomes beta, Alpha, Gamma. Returning
	 * right after the move keeps the for-each off the modified list.
	 */
	public void sortDevices() {
		Collections.sort(datalist, new CaseInsensitiveComparator() {
            @Override
            public int compare(Object o1, Object o2) {
				DeviceInfo info1 = (DeviceInfo) o1;
				DeviceInfo info2 = (DeviceInfo) o2;
				return super.compare(info1.Name.toLowerCase(), info2.Name.toLowerCase());
            }
		});
		// Move the first camera-type device to the head of list
		if (datalist.size() > 1) {
			for (Object element : datalist) {
				DeviceInfo info = (DeviceInfo)element;
				if (info.Type == AppConstants.typeCamera || info.Type == AppConstants.typeCameraV2) {
					datalist.remove(element);
					datalist.add(0, info);
					return;
				}
			}
		}
	}

	/**
	 * set holds the UIDs to keep. Example: datalist A, B, C with set B, D gives tset A, B, C, D
	 * and tset2 A, C. A and C are removed and their storage cleared; D is not added.
	 */
	public void syncDevices(Context context, Set<String> set) {
		TreeSet<String> tset = new TreeSet<String>();
		TreeSet<String> tset2 = new TreeSet<String>();
		// Add current UID set
		for (int i = 0; i < datalist.size(); i++) {
			OldDeviceInfo info = (DeviceInfo) datalist.get(i);
			if (info != null)
				tset.add(info.UID);
		}
		// Generate UIDs that should be deleted
		tset.addAll(set);
		Iterator<String> it = tset.iterator();
		while (it.hasNext()) {
			String uid = (String) it.next();
			if (!set.contains(uid))
				tset2.add(uid);
		}
		// Remove UIDs in datalist
		for (Iterator<String> iter = tset2.iterator(); iter.hasNext();) {
			String uid = iter.next();
			for (int i = 0; i < datalist.size(); i++) {
				DeviceInfo info = (DeviceInfo) datalist.get(i);
				if (((DeviceInfo)datalist.get(i)).UID.equalsIgnoreCase(uid)) {
					datalist.remove(i);
					CameraListManager.clearStorage(context, info.UID);
					break;
				}
			}
		}
	}

	/**
	 * Children are entries whose first SubStatonID element has an ID equal to parentDevice.UID.
	 * Those whose UID is not in aChildInfo are removed, without clearing storage.
	 */
	public void pruneChildDevices(DeviceInfo parentDevice, ArrayList<DeviceInfo> aChildInfo) {
		// Collect current child devices of the parent
		ArrayList<DeviceInfo> aCurrent = new ArrayList<DeviceInfo>();
		for (int i = 0; i < datalist.size(); i++) {
			DeviceInfo info = (DeviceInfo)datalist.get(i);
			if (info.UID.equals(parentDevice.UID)) continue;
			boolean bChild = info.UID.equals(parentDevice.UID);
			if(!bChild && info.SubStatonID != null) {
				// Uses the first ancestor entry, while getParentId uses the last; SubStatonID must
				// not be empty here.
				String pstationid = info.SubStatonID.get(0).ID;
				if (pstationid.equals(parentDevice.UID))
					bChild = true;
			}
			if (bChild)
				aCurrent.add(info);
		}

		// Remove any that are not in the new set
		for (int i = aCurrent.size() - 1; i >= 0; i--) {
			OldDeviceInfo chinfo = (OldDeviceInfo)aCurrent.get(i);
			boolean bFound = false;
			for (DeviceInfo channelInfo : aChildInfo) {
				if (channelInfo.UID.equals(chinfo.UID))
					bFound = true;
			}
			if (! bFound)
				datalist.remove(chinfo);
		}

	}

	/**
	 * For each device at panicInfo's IP and port, the last SubStatonID entry takes panicInfo.Name
	 * when its ID matches. The port is the device's HTTPSPort or Port, chosen by
	 * panicInfo.bUseHTTPS.
	 */
	public void updateParentName(Context context, DeviceInfo panicInfo) {
		for (int i = datalist.size() - 1; i >= 0; i--) {
			DeviceInfo deviceInfo = (DeviceInfo)datalist.get(i);
			int iPort = panicInfo.bUseHTTPS ? deviceInfo.HTTPSPort : deviceInfo.Port;
			if (deviceInfo.IP.equals(panicInfo.IP) && iPort == panicInfo.Port) {
				String id = panicInfo.UID;
				if (id.contains("@")) {
					// Example: "user@S1" yields "S1"; with more than one '@', only the second
					// token is used.
					String[] tokens = panicInfo.UID.split("@");
					id = tokens[1];
				}
				if(deviceInfo.SubStatonID != null){
						DeviceInfo.ParentInfo pstationInfo = deviceInfo.SubStatonID.getLast();
						if (pstationInfo.ID.equals(id))
							pstationInfo.Name = panicInfo.Name;
				}
			}
		}
	}

	/**
	 * Matches UID exactly. An empty ServerModel or ServerVersion is filled from the stored entry,
	 * and the list is resorted even when nothing matched.
	 */
	public void updateDevice(DeviceInfo deviceInfo) {
		for (int i = 0; i < datalist.size(); i++) {
			DeviceInfo info = (DeviceInfo) datalist.get(i);
			if (info.UID.equals(deviceInfo.UID)) {
				deviceInfo.ServerModel = deviceInfo.ServerModel.isEmpty() ? info.ServerModel : deviceInfo.ServerModel;
				deviceInfo.ServerVersion = deviceInfo.ServerVersion.isEmpty() ? info.ServerVersion : deviceInfo.ServerVersion;
				datalist.set(i, deviceInfo);
				break;
			}
		}
		sortDevices();
	}

	/**
	 * Only server devices are handled; an entry with the same UID and parent id is replaced in
	 * place. Otherwise the child goes right after the last entry whose device id is its parent id,
	 * or at index 0. Example: a parent at index 2 puts the child at 3.
	 */
	public void addOrUpdateDevice(DeviceInfo child) {
		int iCamera = -1;
		// Only server-type devices are handled
		if (child.Type != AppConstants.typeServer)
			return;
		// Update an existing entry with the same UID and parent
		for (int i = 0; i < datalist.size(); i++) {
			DeviceInfo info = (DeviceInfo)datalist.get(i);
			if (info.UID.equals(child.UID) && getParentId(info).equals(getParentId(child))) {
				datalist.set(i, child);
				return;
			}
			if (AppUtils.getDeviceId(info).equals(getParentId(child)))
				iCamera = i;
		}
		// Add if not found
		if (child.SubStatonID == null || 
				child.SubStatonID.size() == 0 || 
				iCamera == -1)
			datalist.add(0, child);
		else 
			datalist.add(iCamera +1, child);
	}

	/**
	 * Appends and then resorts, so the final index depends on names and camera type. A device with
	 * a null or empty SubStatonID becomes rootDevice.
	 */
	public void addDevice(DeviceInfo deviceInfo) {
		datalist.add(deviceInfo);
		sortDevices();
		//Set root device
		if(deviceInfo.SubStatonID==null || deviceInfo.SubStatonID.isEmpty())
			rootDevice = deviceInfo;
	}

	/**
	 * Favorites with the same exact UID are ignored; new ones are inserted at the front.
	 */
	public void addFavorite(DeviceInfo favoriteInfo) {
		boolean bConfirmed = true;
		for(Object element : myFavoriteList) {
			if(favoriteInfo.UID.equals(((DeviceInfo)element).UID)) {
				bConfirmed = false;
				break;
			}
		}
		// Add favorite if an equal one not found
		if(bConfirmed)
			myFavoriteList.add(0, favoriteInfo);
	}

	/**
	 * The default entry goes through addDevice, so it is sorted in and, having no SubStatonID,
	 * becomes rootDevice.
	 */
	public void ensureDefaultDevice() {
		boolean bExist = false;
		for (int i = 0; i < datalist.size(); i++) {
			if (((DeviceInfo)datalist.get(i)).UID.equals(AppConstants.defaultDeviceId))
				bExist = true;
		}
		// Create new device if it does not exist
		if (!bExist) {
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.UID = deviceInfo.Name = AppConstants.defaultDeviceId;
			deviceInfo.IP = "";
			deviceInfo.UserName = "";
			deviceInfo.UserPassword = "";
			deviceInfo.Port = 0;
			deviceInfo.Type = AppConstants.typeCamera;
			// Add new device to device list
			addDevice(deviceInfo);
		}
	}

	protected byte[] decryptBytes(Context context, byte[] bytes) {
		return AppUtils.decryptBytes(context, bytes);
	}

    public void saveData(Context context, String fileName, byte[] bytes) {
    	byte[] encrypted = encryptBytes(context, bytes);
    	writeFile(context, fileName, encrypted);
    }

	protected byte[] encryptBytes(Context context, byte[] content) {
		return AppUtils.encryptBytes(context, content);
	}

	/**
	 * Each entry's effective port is HTTPSPort when its own bUseHTTPS is set, otherwise Port.
	 */
	public boolean containsAddress(String address, int httpPort) {
		for (int i = 0; i < datalist.size(); i++) {
			DeviceInfo info = (DeviceInfo) datalist.get(i);
			int iPort = info.bUseHTTPS ? info.HTTPSPort : info.Port;
			if (info.IP.equals(address) && iPort == httpPort)
				return true; //IP and port not allowed to be duplicated
		}
		return false;
	}

	public boolean containsOtherDevice(String address, int httpPort, int keepPosition) {
		String uidKeep = "";
		if (keepPosition >= 0 && keepPosition < datalist.size()) {
			DeviceInfo di = (DeviceInfo) datalist.get(keepPosition);
			if (di.SubStatonID == null || di.SubStatonID.isEmpty()) {
				uidKeep = address + ":" + httpPort;
			}
		}
		for (int i = 0; i < datalist.size(); i++) {
			if (i == keepPosition)
				continue;
			DeviceInfo info = (DeviceInfo) datalist.get(i);
			int iPort = info.bUseHTTPS ? info.HTTPSPort : info.Port;
			if (info.IP.equals(address) && iPort == httpPort && info.UID.equals(uidKeep))
				return true; //IP and port not allowed to be duplicated
		}
		return false;
	}

	/**
	 * A duplicate needs the same IP, effective port, UID and parent id, so the same address under
	 * another parent does not count.
	 */
	public boolean containsDevice(DeviceInfo newDevice) {
		int iPort = newDevice.bUseHTTPS ? newDevice.HTTPSPort : newDevice.Port;
		for (int i = 0; i < datalist.size(); i++) {
			DeviceInfo info = (DeviceInfo) datalist.get(i);
			int lPort = info.bUseHTTPS ? info.HTTPSPort : info.Port;
			//Same IP with a different stationID is not a duplicate
			if (info.IP.equals(newDevice.IP) && lPort == iPort && newDevice.UID.equals(info.UID)
					&& getParentId(info).equals(getParentId(newDevice))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A non-null but empty SubStatonID makes getLast throw NoSuchElementException.
	 */
	public String getParentId(DeviceInfo device) {
		String szSubId = "";
		if (device.SubStatonID != null)
			szSubId = device.SubStatonID.getLast().ID;
		return szSubId;
	}

	public int getDeviceCount() {
		return datalist.size();
	}

	/**
	 * Returns -1 for the favorite-folder UID without searching, and for any UID that is not found.
	 */
	public int indexOfUid(String uid) {
		int pos = -1;
		//Special case: the favorite folder is never looked up in datalist
		if (!uid.equals(AppConstants.myFavoriteName)) {
			for (int i = 0; i < datalist.size(); i++) {
				if (((DeviceInfo)datalist.get(i)).UID.equals(uid)) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}

	public DeviceInfo getDevice(int position) {
		if (position >= 0 && position < datalist.size()) {
			return (DeviceInfo) datalist.get(position);
		}
		return null;
	}

	public DeviceInfo findDeviceByUid(String uid) {
		DeviceInfo device = null;
		for (int i=0; i < datalist.size(); i++) {
			if (((DeviceInfo)datalist.get(i)).UID.equalsIgnoreCase(uid)) {
				device = (DeviceInfo)datalist.get(i);
				break;
			}
		}
		return device;
	}

	/**
	 * An out-of-range position returns the favorite-folder entry, or the last favorite if none has
	 * that UID, or null when the list is empty.
	 */
	public DeviceInfo getFavorite(int position) {
		DeviceInfo favorite = null;
		if (position >= 0 && position < myFavoriteList.size()) {
			favorite = (DeviceInfo) myFavoriteList.get(position);
		} else {
			for (int i = 0; i < myFavoriteList.size(); i++) {
				favorite = (DeviceInfo) myFavoriteList.get(i);
				if (favorite.UID.equals(AppConstants.myFavoriteName))
					break;
			}
		}
		return favorite;
	}

	public List<DeviceInfo> getRootDevices() {
		List<DeviceInfo> rootList = new ArrayList<DeviceInfo>();
		for (int i = 0; i < datalist.size(); i++) {
			DeviceInfo deviceInfo = (DeviceInfo) datalist.get(i);
			if(deviceInfo.SubStatonID == null)
				rootList.add(deviceInfo);
		}
		return rootList;
	}

	/**
	 * Children are entries whose getParentId equals the parent's AppUtils.getDeviceId; entries
	 * with a null SubStatonID are skipped.
	 */
	public List<DeviceInfo> getChildDevices(DeviceInfo pDevice) {
		List<DeviceInfo> childList = new ArrayList<DeviceInfo>();
		String pid = AppUtils.getDeviceId(pDevice);
		for (int i = 0; i < datalist.size(); i++) {
			DeviceInfo deviceInfo = (DeviceInfo)datalist.get(i);
			if (deviceInfo.SubStatonID != null) {
				String subId = getParentId(deviceInfo);
				if (pid.equals(subId))
					childList.add(deviceInfo);
			}
		}
		return childList;
	}
	
	/**
	 * Reassigning obj to the raw result means favorites come from whichever form was read.
	 * Favorites are merged last because they are resolved against datalist.
	 */
	public void loadFromBytes(Context context, String assetKey, byte[] bytes) {
		Object obj = null;
		byte[] decrypted = this.decryptBytes(context, bytes);
		obj = Serialization.deserialize(decrypted);
		if(obj!=null && obj instanceof DeviceInfoList)
			this.datalist.addAll(((DeviceInfoList)obj).datalist);
		else{
			obj = Serialization.deserialize(bytes);
			mergeFromBytes(context, assetKey, bytes);
		}
		// Copy back favorites
		this.mergeFavorites(context, obj);
	}

	public boolean hasChildDevices(DeviceInfo device) {
		String pid = AppUtils.getDeviceId(device);
		for (int i = 0; i < datalist.size(); i++) {
			DeviceInfo deviceInfo = (DeviceInfo)datalist.get(i);
			if (deviceInfo.SubStatonID != null) {
				String subId = getParentId(deviceInfo);
				if (pid.equals(subId))
					return true;
			}
		}
		return false;
	}

	/**
	 * Removes entries whose UID prefix equals the device's id, plus their descendants, clearing
	 * their storage.
	 */
	public boolean removeDevice(Context context, DeviceInfo device) {
		boolean bFoundDevice = false;
		String pid = AppUtils.getDeviceId(device);
		bFoundDevice = removeMatchingDevices(context, pid);
		return bFoundDevice;
	}

	/**
	 * Returns the removed index, or -1 when there is no exact match; camera storage is not
	 * cleared.
	 */
	public int removeDeviceByUid(String uid) {
		int pos = -1;
		for (int i = 0; i < datalist.size(); i++) {
			if (((DeviceInfo)datalist.get(i)).UID.equals(uid)) {
				pos = i;
				datalist.remove(i);
				break;
			}
		}
		return pos;
	}
}
