/*
 * Loads one camera's settings over its CGI interface and caches them as a flat key-value map for
 * the settings pages. load() resets the shared state, starts four requests (system, event, storage
 * status and disk) and reads the timezone list in between. Each request adds a weight to
 * pendingRequests. Its parser writes its keys into the single currentParams map, which
 * cameraParams also holds under the camera ID, and then subtracts that same weight. When the
 * counter reaches zero, the ResultCallback receives currentParams, or null if a parser set
 * hasError. setParams posts changed values, and parseSetResponse refreshes those keys in the
 * cached map and reports the map through the same callback.
 */
package telvelia.mvaas.app.camerasettings;

import android.content.Context;

import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;
import com.telvelia.util.http.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import telvelia.mvaas.app.camerasettings.TimezoneLoader.TimezoneEntry;

/**
 * One shared instance serves all callers, and its fields hold the state of the latest load or
 * setParams call, so a load for another camera replaces the previous camera's cache.
 */
public class CameraSettingsLoader {
    private static CameraSettingsLoader sInstance = null;
    /**
     * Weighted count of outstanding responses: system adds 1, event 2, storage status 4 and disk
     * 8, so a full load starts at 15 and each parser subtracts its own weight; for example, after
     * the system and disk replies it stands at 15 - 1 - 8 = 6, and notifyIfDone delivers only at
     * zero.
     */
    private int pendingRequests = 0;
    /**
     * Set by the system, event and disk parsers on a non-200 status; the storage status parser
     * never sets it, and load() clears it.
     */
    private boolean hasError = false;
    /**
     * Maps a camera ID to its parameter map; after a successful parse the value is the same object
     * as currentParams, not a copy, and load() first stores null there.
     */
    private Map<String,Map<String,String>> cameraParams = new HashMap<String,Map<String,String>>();
    /**
     * Accumulates the keys of every parser in the current load; each parser writes only its own
     * keys, so the order in which responses are handled does not change the merged contents.
     */
    private HashMap<String,String> currentParams = new HashMap<String,String>();
    /**
     * Camera of the current load or setParams; parsers read its CameraID and the timezone code
     * reads its Firmwareversion at the time they run, so replacing it changes where later results
     * are stored.
     */
    private LayoutInfo cameraInfo;
    /**
     * Static and overwritten on every getInstance call; all requests and asset reads use whichever
     * context was passed last.
     */
    private static Context appContext;
    /**
     * Keys sent by the latest setParams call; parseSetResponse reads exactly these keys back from
     * the response.
     */
    private ArrayList<String> setKeys = new ArrayList<String>();
    private ResultCallback callback;
    /**
     * Timezone lists keyed by firmware version string; loadTimezones skips the asset read when the
     * key is already present.
     */
    private HashMap<String,ArrayList<TimezoneEntry>> timezoneCache = new HashMap<String,ArrayList<TimezoneEntry>>();
    /**
     * A failed open leaves this field unchanged, so openTranslator then returns the stream from an
     * earlier call, or null.
     */
    private InputStream translatorStream = null;

    /**
     * Receives the merged parameter map, or null when a load reported an error or a set request
     * failed or found no cached map.
     */
    interface ResultCallback{
        void onResult(HashMap<String,String> result);
    }

    /**
     * Returns the shared instance and updates the application context.
     */
    public static CameraSettingsLoader getInstance(Context appContext){
        // Creates the instance on the first call; later calls reuse it.
        if(sInstance == null){
            synchronized (CameraSettingsLoader.class) {
                sInstance = new CameraSettingsLoader();
            }
        }
        // The context is replaced even when the instance already exists, so callers such as
        // TimezoneLoader reset it as well.
        CameraSettingsLoader.appContext = appContext;
        return sInstance;
    }

    /**
     * Check to notify after all parsing jobs are done.
     */
    private void notifyIfDone(){
        // Called after every parser and after loadTimezones; nothing is delivered while any weight
        // is outstanding, and without a callback the result stays reachable only through
        // getCachedParams.
        if (pendingRequests == 0){
            if (callback != null)
                callback.onResult(hasError ? null : currentParams);
        }
    }

    /**
     * Retrieve parameters of camera settings from cache.
     * @param cameraInfo - Camera info
     * @return key-value type of parameters
     */
    public HashMap<String,String> getCachedParams(LayoutInfo cameraInfo){
        // Looks up the CameraID of the argument, not the loader's current camera, and returns the
        // live map shared with currentParams, so later parsers and set responses change what the
        // caller holds.
        return (cameraParams.get(cameraInfo.CameraID)!=null) ? (HashMap<String,String>)cameraParams.get(cameraInfo.CameraID) : null;
    }

    /**
     * This getter fetches all keys that available for "Event" page in camera settings.
     */
    protected void fetchEventParams(){
        final String command;
        // A non-empty protocol list whose first entry is not "v2" gets the longer query with
        // exttriggerstatus4 and 5 for each of the three events; an empty list or "v2" gets the
        // shorter query.
        if(cameraInfo.sProtocol.length != 0 && !cameraInfo.sProtocol[0].equals("v2")) {
            command = "/cgi-bin/admin/getparam.cgi?" +
                    "event_i0_name&event_i1_name&event_i2_name&" +
                    "event_i0_enable&event_i1_enable&event_i2_enable&" +
                    "event_i0_trigger&event_i1_trigger&event_i2_trigger&" +
                    "event_i0_action_cf_enable&event_i1_action_cf_enable&event_i2_action_cf_enable&" +
                    "event_i0_action_custom0_enable&event_i1_action_custom0_enable&event_i2_action_custom0_enable&" +
                    "event_i0_action_do_i0_enable&event_i1_action_do_i0_enable&event_i2_action_do_i0_enable&" +
                    "motion_c0_win_sensitivity&audioin_c0_alarm_level&" +
                    "tampering_c0_duration&tampering_c0_threshold&" +
                    "event_i0_triggerstatus&event_i0_exttriggerstatus&event_i0_exttriggerstatus1&" +
                    "event_i0_exttriggerstatus2&event_i0_exttriggerstatus3&event_i1_triggerstatus&" +
                    "event_i1_exttriggerstatus&event_i1_exttriggerstatus1&event_i1_exttriggerstatus2&" +
                    "event_i1_exttriggerstatus3&event_i2_triggerstatus&" +
                    "event_i2_exttriggerstatus&event_i2_exttriggerstatus1&event_i2_exttriggerstatus2&" +
                    "event_i2_exttriggerstatus3&" +
                    "event_i0_exttriggerstatus4&event_i0_exttriggerstatus5&" +
                    "event_i1_exttriggerstatus4&event_i1_exttriggerstatus5&" +
                    "event_i2_exttriggerstatus4&event_i2_exttriggerstatus5";
        }else {
            command = "/cgi-bin/admin/getparam.cgi?" +
                    "event_i0_name&event_i1_name&event_i2_name&" +
                    "event_i0_enable&event_i1_enable&event_i2_enable&" +
                    "event_i0_trigger&event_i1_trigger&event_i2_trigger&" +
                    "event_i0_action_cf_enable&event_i1_action_cf_enable&event_i2_action_cf_enable&" +
                    "event_i0_action_custom0_enable&event_i1_action_custom0_enable&event_i2_action_custom0_enable&" +
                    "event_i0_action_do_i0_enable&event_i1_action_do_i0_enable&event_i2_action_do_i0_enable&" +
                    "motion_c0_win_sensitivity&audioin_c0_alarm_level&" +
                    "tampering_c0_duration&tampering_c0_threshold&" +
                    "event_i0_triggerstatus&event_i0_exttriggerstatus&event_i0_exttriggerstatus1&" +
                    "event_i0_exttriggerstatus2&event_i0_exttriggerstatus3&event_i1_triggerstatus&" +
                    "event_i1_exttriggerstatus&event_i1_exttriggerstatus1&event_i1_exttriggerstatus2&" +
                    "event_i1_exttriggerstatus3&event_i2_triggerstatus&" +
                    "event_i2_exttriggerstatus&event_i2_exttriggerstatus1&event_i2_exttriggerstatus2&" +
                    "event_i2_exttriggerstatus3&";
        }

        // The reply goes to parseEventParams, which subtracts the same weight of 2 added below.
        AppUtils.startCgiRequest(CameraSettingsLoader.appContext, command, cameraInfo,
                (statusCode, response) -> parseEventParams(statusCode, response));
        // This weight must match the decrement in parseEventParams, otherwise the counter never
        // returns to zero or reaches it before the other replies.
        pendingRequests+=2;
    }

    /**
     * This getter fetches all keys that available for "System" page in camera settings.
     */
    protected void fetchSystemParams(){
        // Covers video orientation, IR cut, audio input, LED, clock, timezone, recording and
        // capability keys; parseSystemParams reads each one back by name, so a key added here
        // needs a matching extract and put there.
        final String command = "/cgi-bin/admin/getparam.cgi?" +
			"videoin_flip&videoin_mirror&" +
			"ircutcontrol_mode&audioin_c0_input&" +
			"audioin_c0_volume_internal&audioin_c0_volume_external&" +
			"system_ledoff&" +
			"system_date&system_time&system_updateinterval&system_timezoneindex&system_daylight_enable&" +
            "system_daylight_timezones&" +
			"recording_i0_enable&recording_i0_source&recording_i0_name&" +
			"capability_supportsd&audioin_c0_alarm_enable&" +
			"capability_daynight_c0_support&capability_nvideoinprofile&capability_daynight_c0_ircutfilter&"+
		    "capability_audio_intmic&capability_audio_extmic&capability_localstorage_stormgrversion&capability_ndi&audioin_c0_mute"+
			"&capability_naudioin";
        AppUtils.startCgiRequest(CameraSettingsLoader.appContext, command, cameraInfo,
                (statusCode, response) -> parseSystemParams(statusCode, response));
        // Weight 1, matched by the single decrement in parseSystemParams.
        pendingRequests++;
    }

    /**
     * This getter fetches all keys that available for "Storage" page in camera settings.
     */
    protected void fetchDiskParams(){
        // Eight disk keys, the same eight names parseDiskParams extracts.
        final String command = "/cgi-bin/admin/getparam.cgi?" +
                "disk_i0_cyclic_enabled&disk_i0_cyclic_reserve&disk_i0_autocleanup_mode&disk_i0_autocleanup_enabled&disk_i0_autocleanup_maxage&disk_i0_type&disk_i0_mount&disk_i0_dest";
        AppUtils.startCgiRequest(CameraSettingsLoader.appContext, command, cameraInfo,
                (statusCode, response) -> parseDiskParams(statusCode, response));
        // Weight 8, matched by the decrement in parseDiskParams.
        pendingRequests+=8;
    }

    /**
     * This getter queries the local storage status for "Storage" page in camera settings.
     */
    protected void fetchStorageStatus(){
		// This command returns XML rather than key=value text, so its reply goes to the pull
		// parser in parseStorageStatus.
		final String command = "/cgi-bin/admin/lsctrl.cgi?cmd=queryStatus";
        AppUtils.startCgiRequest(CameraSettingsLoader.appContext, command, cameraInfo,
                (statusCode, response) -> parseStorageStatus(statusCode, response));
        // Weight 4, which parseStorageStatus subtracts even when the status is not 200 or the
        // parse throws.
        pendingRequests+=4;
    }

    /**
     * This reads list of timezones from assets folder, once per firmware version.
     */
    protected void loadTimezones(){
    	
    	// The cache key is the current camera's firmware version, so cameras on the same firmware
    	// share one asset read.
    	if(timezoneCache.get(cameraInfo.Firmwareversion) != null){
    		return;
    	}
    	
    	// TimezoneLoader fills its static list synchronously from the assets and, through
    	// getInstance, sets appContext to this same context again.
    	new TimezoneLoader().load(appContext);
    	// Stores a reference to TimezoneLoader's static list, not a copy, so every firmware key
    	// added here points at that one list, and the next TimezoneLoader load clears and refills
    	// it.
    	timezoneCache.put(cameraInfo.Firmwareversion, TimezoneLoader.getTimezones());

        // Timezones add no weight to pendingRequests, so this call delivers only if the counter is
        // already zero.
        notifyIfDone();
    }
    
    /**
     * Returns null until loadTimezones has run for the current camera's firmware version.
     */
    public ArrayList<TimezoneEntry> getTimezones(){
    	return timezoneCache.get(cameraInfo.Firmwareversion);
    }
    
    /**
     * Open translator.xml from the assets folder.
     * @return stream of translator.xml
     */
    public InputStream openTranslator(){
	    try {
		    // A new stream is opened on each call and is not closed here; the caller owns it, and
		    // TimezoneLoader reads it with a pull parser.
		    translatorStream = CameraSettingsLoader.appContext.getAssets().open("translator.xml");
	    } catch (IOException e) {
		    e.printStackTrace();
	    }

        // After an IOException this is the stream from an earlier call, or null if none was ever
        // opened.
        return translatorStream;
    }

    /**
     * Camera setting page - "System" style
     * This parser helps us to collect all parameters needed for "System" page in the cache.
     */
    protected void parseSystemParams(int statusCode, String response){
        // On success save the parameters to currentParams; otherwise the hasError flag is set
        if(statusCode == 200){
			// Keys are looked up with a trailing "=", matching the key=value pairs requested in
			// fetchSystemParams.
			String videoin_flip = StreamUtil.extractValue(response, "videoin_flip=");
			String videoin_mirror = StreamUtil.extractValue(response, "videoin_mirror=");
			String ircutcontrol_mode = StreamUtil.extractValue(response, "ircutcontrol_mode=");
			String audioin_c0_input = StreamUtil.extractValue(response, "audioin_c0_input=");
			String audioin_c0_volume_internal = StreamUtil.extractValue(response, "audioin_c0_volume_internal=");
			String audioin_c0_volume_external = StreamUtil.extractValue(response, "audioin_c0_volume_external=");
			String system_ledoff = StreamUtil.extractValue(response, "system_ledoff=");
			
			String system_date = StreamUtil.extractValue(response, "system_date=");
			String system_time = StreamUtil.extractValue(response, "system_time=");
			String system_updateinterval = StreamUtil.extractValue(response, "system_updateinterval=");
			String system_timezoneindex = StreamUtil.extractValue(response, "system_timezoneindex=");
			String system_daylight_enable = StreamUtil.extractValue(response, "system_daylight_enable=");
			String system_daylight_timezones = StreamUtil.extractValue(response, "system_daylight_timezones=");
			
			String recording_i0_enable = StreamUtil.extractValue(response, "recording_i0_enable=");
			String recording_i0_source = StreamUtil.extractValue(response, "recording_i0_source=");
			String recording_i0_name = StreamUtil.extractValue(response, "recording_i0_name=");
			String capability_supportsd = StreamUtil.extractValue(response, "capability_supportsd=");
			
			String audioin_c0_alarm_enable = StreamUtil.extractValue(response, "audioin_c0_alarm_enable=");	
						
			String capability_daynight_c0_support = StreamUtil.extractValue(response, "capability_daynight_c0_support=");
			String capability_nvideoinprofile = StreamUtil.extractValue(response, "capability_nvideoinprofile=");
			String capability_daynight_c0_ircutfilter = StreamUtil.extractValue(response, "capability_daynight_c0_ircutfilter=");

			String capability_audio_intmic = StreamUtil.extractValue(response, "capability_audio_intmic=");
			String capability_audio_extmic = StreamUtil.extractValue(response, "capability_audio_extmic=");
            String capability_localstorage_stormgrversion = StreamUtil.extractValue(response, "capability_localstorage_stormgrversion=");
			String capability_ndi = StreamUtil.extractValue(response, "capability_ndi=");
			String audioin_c0_mute = StreamUtil.extractValue(response, "audioin_c0_mute=");
			String capability_naudioin = StreamUtil.extractValue(response, "capability_naudioin=");
			
		
			// Values go into the shared currentParams, so keys already stored by other parsers of
			// the same load stay beside them.
			currentParams.put("videoin_flip", videoin_flip);
			currentParams.put("videoin_mirror", videoin_mirror);
			currentParams.put("ircutcontrol_mode", ircutcontrol_mode);
			
			currentParams.put("audioin_c0_input", audioin_c0_input);			
			currentParams.put("audioin_c0_volume_internal", audioin_c0_volume_internal);
			currentParams.put("audioin_c0_volume_external", audioin_c0_volume_external);
			
			currentParams.put("system_ledoff", system_ledoff);
			
			currentParams.put("system_date", system_date);
			currentParams.put("system_time", system_time);
			currentParams.put("system_updateinterval", system_updateinterval);
			currentParams.put("system_timezoneindex", system_timezoneindex);
			currentParams.put("system_daylight_enable", system_daylight_enable);
            currentParams.put("system_daylight_timezones", system_daylight_timezones);
			
			currentParams.put("recording_i0_enable", recording_i0_enable);
			currentParams.put("recording_i0_source", recording_i0_source);
			currentParams.put("recording_i0_name", recording_i0_name);
			currentParams.put("capability_supportsd", capability_supportsd);
			currentParams.put("audioin_c0_alarm_enable", audioin_c0_alarm_enable);			
						
			currentParams.put("capability_daynight_c0_support", capability_daynight_c0_support);
			currentParams.put("capability_nvideoinprofile", capability_nvideoinprofile);
			currentParams.put("capability_daynight_c0_ircutfilter", capability_daynight_c0_ircutfilter);
			
			currentParams.put("capability_audio_intmic", capability_audio_intmic);
			currentParams.put("capability_audio_extmic", capability_audio_extmic);
            currentParams.put("capability_localstorage_stormgrversion", capability_localstorage_stormgrversion);
			currentParams.put("capability_ndi", capability_ndi);

			currentParams.put("audioin_c0_mute", audioin_c0_mute);
			currentParams.put("capability_naudioin", capability_naudioin);

			
            // Replaces the null placeholder set by load() with the shared map, so getCachedParams
            // returns it from here on.
            cameraParams.put(cameraInfo.CameraID, currentParams);
        }
        else
            hasError = true;

        // The decrement runs on success and failure alike, so a failed request still lets the
        // callback fire, with null because hasError is set.
        pendingRequests--;
        notifyIfDone();
    }

    /**
     * Camera setting page - "Event" style
     * This parser helps us to collect all parameters needed for "Event" page in the cache.
     */
    protected void parseEventParams(int statusCode, String response){
        // On a non-200 status no event keys are stored, and hasError makes the final callback
        // deliver null.
        if(statusCode == 200){
            String event_i0_name = StreamUtil.extractValue(response,"event_i0_name=");
            String event_i1_name = StreamUtil.extractValue(response,"event_i1_name=");
            String event_i2_name = StreamUtil.extractValue(response,"event_i2_name=");

            String event_i0_enable = StreamUtil.extractValue(response,"event_i0_enable=");
            String event_i1_enable = StreamUtil.extractValue(response,"event_i1_enable=");
            String event_i2_enable = StreamUtil.extractValue(response,"event_i2_enable=");

            String event_i0_trigger = StreamUtil.extractValue(response,"event_i0_trigger=");
            String event_i1_trigger = StreamUtil.extractValue(response,"event_i1_trigger=");
            String event_i2_trigger = StreamUtil.extractValue(response,"event_i2_trigger=");

            String event_i0_action_cf_enable = StreamUtil.extractValue(response,"event_i0_action_cf_enable=");
            String event_i1_action_cf_enable = StreamUtil.extractValue(response,"event_i1_action_cf_enable=");
            String event_i2_action_cf_enable = StreamUtil.extractValue(response,"event_i2_action_cf_enable=");

            String event_i0_action_custom0_enable = StreamUtil.extractValue(response,"event_i0_action_custom0_enable=");
            String event_i1_action_custom0_enable = StreamUtil.extractValue(response,"event_i1_action_custom0_enable=");
            String event_i2_action_custom0_enable = StreamUtil.extractValue(response,"event_i2_action_custom0_enable=");

            String event_i0_action_do_i0_enable = StreamUtil.extractValue(response,"event_i0_action_do_i0_enable=");
            String event_i1_action_do_i0_enable = StreamUtil.extractValue(response,"event_i1_action_do_i0_enable=");
            String event_i2_action_do_i0_enable = StreamUtil.extractValue(response,"event_i2_action_do_i0_enable=");

		    String motion_c0_win_sensitivity = StreamUtil.extractValue(response,"motion_c0_win_sensitivity=");
		    String audioin_c0_alarm_level = StreamUtil.extractValue(response,"audioin_c0_alarm_level=");

            String tampering_c0_duration = StreamUtil.extractValue(response, "tampering_c0_duration=");
            String tampering_c0_threshold = StreamUtil.extractValue(response, "tampering_c0_threshold=");


            String event_i0_triggerstatus = StreamUtil.extractValue(response,"event_i0_triggerstatus=");
    		String event_i0_exttriggerstatus = StreamUtil.extractValue(response,"event_i0_exttriggerstatus=");
            String event_i0_exttriggerstatus1 = StreamUtil.extractValue(response,"event_i0_exttriggerstatus1=");
            String event_i0_exttriggerstatus2 = StreamUtil.extractValue(response,"event_i0_exttriggerstatus2=");
            String event_i0_exttriggerstatus3 = StreamUtil.extractValue(response,"event_i0_exttriggerstatus3=");
            // The status 4 and 5 keys are read even after the shorter "v2" query, which does not
            // request them.
            String event_i0_exttriggerstatus4 = StreamUtil.extractValue(response,"event_i0_exttriggerstatus4=");
            String event_i0_exttriggerstatus5 = StreamUtil.extractValue(response,"event_i0_exttriggerstatus5=");

    		String event_i1_triggerstatus =     StreamUtil.extractValue(response,"event_i1_triggerstatus=");
    		String event_i1_exttriggerstatus =     StreamUtil.extractValue(response,"event_i1_exttriggerstatus=");
            String event_i1_exttriggerstatus1 = StreamUtil.extractValue(response,"event_i1_exttriggerstatus1=");
            String event_i1_exttriggerstatus2 = StreamUtil.extractValue(response,"event_i1_exttriggerstatus2=");
            String event_i1_exttriggerstatus3 = StreamUtil.extractValue(response,"event_i1_exttriggerstatus3=");
            String event_i1_exttriggerstatus4 = StreamUtil.extractValue(response,"event_i1_exttriggerstatus4=");
            String event_i1_exttriggerstatus5 = StreamUtil.extractValue(response,"event_i1_exttriggerstatus5=");

    		String event_i2_triggerstatus =     StreamUtil.extractValue(response,"event_i2_triggerstatus=");
    		String event_i2_exttriggerstatus =     StreamUtil.extractValue(response,"event_i2_exttriggerstatus=");
            String event_i2_exttriggerstatus1 = StreamUtil.extractValue(response,"event_i2_exttriggerstatus1=");
            String event_i2_exttriggerstatus2 = StreamUtil.extractValue(response,"event_i2_exttriggerstatus2=");
            String event_i2_exttriggerstatus3 = StreamUtil.extractValue(response,"event_i2_exttriggerstatus3=");
            String event_i2_exttriggerstatus4 = StreamUtil.extractValue(response,"event_i2_exttriggerstatus4=");
            String event_i2_exttriggerstatus5 = StreamUtil.extractValue(response,"event_i2_exttriggerstatus5=");

            currentParams.put("event_i0_name", event_i0_name);
            currentParams.put("event_i1_name", event_i1_name);
            currentParams.put("event_i2_name", event_i2_name);

            currentParams.put("event_i0_enable", event_i0_enable);
            currentParams.put("event_i1_enable", event_i1_enable);
            currentParams.put("event_i2_enable", event_i2_enable);


            currentParams.put("event_i0_trigger", event_i0_trigger);
            currentParams.put("event_i1_trigger", event_i1_trigger);
            currentParams.put("event_i2_trigger", event_i2_trigger);

            currentParams.put("event_i0_action_cf_enable", event_i0_action_cf_enable);
            currentParams.put("event_i1_action_cf_enable", event_i1_action_cf_enable);
            currentParams.put("event_i2_action_cf_enable", event_i2_action_cf_enable);

		    currentParams.put("event_i0_action_custom0_enable", event_i0_action_custom0_enable);
		    currentParams.put("event_i1_action_custom0_enable", event_i1_action_custom0_enable);
            currentParams.put("event_i2_action_custom0_enable", event_i2_action_custom0_enable);

            currentParams.put("event_i0_action_do_i0_enable", event_i0_action_do_i0_enable);
            currentParams.put("event_i1_action_do_i0_enable", event_i1_action_do_i0_enable);
            currentParams.put("event_i2_action_do_i0_enable", event_i2_action_do_i0_enable);

		    currentParams.put("motion_c0_win_sensitivity", motion_c0_win_sensitivity);
		    currentParams.put("audioin_c0_alarm_level", audioin_c0_alarm_level);

            currentParams.put("tampering_c0_duration", tampering_c0_duration);
            currentParams.put("tampering_c0_threshold", tampering_c0_threshold);

    		currentParams.put("event_i0_triggerstatus", event_i0_triggerstatus);
    		currentParams.put("event_i0_exttriggerstatus", event_i0_exttriggerstatus);
            currentParams.put("event_i0_exttriggerstatus1", event_i0_exttriggerstatus1);
    		currentParams.put("event_i0_exttriggerstatus2", event_i0_exttriggerstatus2);
            currentParams.put("event_i0_exttriggerstatus3", event_i0_exttriggerstatus3);
            currentParams.put("event_i0_exttriggerstatus4", event_i0_exttriggerstatus4);
            currentParams.put("event_i0_exttriggerstatus5", event_i0_exttriggerstatus5);

    		currentParams.put("event_i1_triggerstatus", event_i1_triggerstatus);
    		currentParams.put("event_i1_exttriggerstatus", event_i1_exttriggerstatus);
            currentParams.put("event_i1_exttriggerstatus1", event_i1_exttriggerstatus1);
    		currentParams.put("event_i1_exttriggerstatus2", event_i1_exttriggerstatus2);
            currentParams.put("event_i1_exttriggerstatus3", event_i1_exttriggerstatus3);
            currentParams.put("event_i1_exttriggerstatus4", event_i1_exttriggerstatus4);
            currentParams.put("event_i1_exttriggerstatus5", event_i1_exttriggerstatus5);

    		currentParams.put("event_i2_triggerstatus", event_i2_triggerstatus);
    		currentParams.put("event_i2_exttriggerstatus", event_i2_exttriggerstatus);
            currentParams.put("event_i2_exttriggerstatus1", event_i2_exttriggerstatus1);
    		currentParams.put("event_i2_exttriggerstatus2", event_i2_exttriggerstatus2);
            currentParams.put("event_i2_exttriggerstatus3", event_i2_exttriggerstatus3);
            currentParams.put("event_i2_exttriggerstatus4", event_i2_exttriggerstatus4);
            currentParams.put("event_i2_exttriggerstatus5", event_i2_exttriggerstatus5);


            // This is the same shared map the other parsers store; the put changes the cache only
            // when this is the first parser to succeed.
            cameraParams.put(cameraInfo.CameraID, currentParams);
        }
        else
            hasError = true;

        // Subtracts the weight 2 added in fetchEventParams.
        pendingRequests-=2;
        notifyIfDone();
    }

    /**
     * Camera setting page - "Storage" style
     * This parser helps us to collect all parameters needed for "Storage" page in the cache.
     */
    protected void parseDiskParams(int statusCode, String response){
        // A non-200 status leaves the disk keys absent and sets hasError.
        if(statusCode == 200){
            String disk_i0_cyclic_enabled = StreamUtil.extractValue(response,"disk_i0_cyclic_enabled=");
            String disk_i0_cyclic_reserve = StreamUtil.extractValue(response,"disk_i0_cyclic_reserve=");
            String disk_i0_autocleanup_mode = StreamUtil.extractValue(response,"disk_i0_autocleanup_mode=");
            String disk_i0_autocleanup_enabled = StreamUtil.extractValue(response,"disk_i0_autocleanup_enabled=");
            String disk_i0_autocleanup_maxage = StreamUtil.extractValue(response,"disk_i0_autocleanup_maxage=");
            String disk_i0_type = StreamUtil.extractValue(response,"disk_i0_type=");
            String disk_i0_mount = StreamUtil.extractValue(response,"disk_i0_mount=");
            String disk_i0_dest = StreamUtil.extractValue(response,"disk_i0_dest=");

            currentParams.put("disk_i0_cyclic_enabled", disk_i0_cyclic_enabled);
            currentParams.put("disk_i0_cyclic_reserve", disk_i0_cyclic_reserve);
            currentParams.put("disk_i0_autocleanup_mode", disk_i0_autocleanup_mode);
            currentParams.put("disk_i0_autocleanup_enabled", disk_i0_autocleanup_enabled);
            currentParams.put("disk_i0_autocleanup_maxage", disk_i0_autocleanup_maxage);
            currentParams.put("disk_i0_type", disk_i0_type);
            currentParams.put("disk_i0_mount", disk_i0_mount);
            currentParams.put("disk_i0_dest", disk_i0_dest);

            cameraParams.put(cameraInfo.CameraID, currentParams);
        }
        else
            hasError = true;

        // Subtracts the weight 8 added in fetchDiskParams.
        pendingRequests-=8;
        notifyIfDone();
    }

    /**
     * SetParam response style
     * This parser helps us to collect all parameters needed for the specific page in the cache.
     */
    protected void parseSetResponse(int statusCode, String response){
        // The camera here is the one set by setParams; the map is null if no parser of a load for
        // that camera has succeeded, and the callback then receives null.
        Map<String,String> setBack = cameraParams.get(cameraInfo.CameraID);

        if(statusCode == 200 && setBack != null){
            String value;
            // Only the keys sent by setParams are refreshed, each with the value the set response
            // reports for it; all other cached keys are kept.
            for(String key : setKeys ){
                setBack.remove(key);
                value = StreamUtil.extractValue(response,key+"=");
                setBack.put(key, value);
            }
            cameraParams.put(cameraInfo.CameraID, setBack);
            // Unlike the load parsers this bypasses pendingRequests and notifyIfDone, so the
            // callback fires once for each set response.
            if(callback != null) callback.onResult((HashMap<String,String>)setBack);
        }else{
            if(callback != null) callback.onResult(null);
        }
    }

    /**
     * This parser helps us to parse result from xml format , which will be loaded from requested api
     * @param stringResponse xml format string
     */
    public void parseStorageStatus(int statusCode, String stringResponse){



        // On a non-200 status nothing is stored and hasError is left unchanged, so a failed
        // storage query alone does not turn the load result into null.
        if(statusCode == 200){
            InputStream is = null;
            try {
                is = new ByteArrayInputStream(stringResponse.getBytes("UTF-8"));

                XmlPullParserFactory factory = null;

                factory = XmlPullParserFactory.newInstance();

                XmlPullParser parser = factory.newPullParser();

                // A null encoding lets the pull parser detect the encoding from the document
                // itself.
                parser.setInput(is, null);

                int eventType = parser.getEventType();

                // Name of the most recently opened tag; end tags do not reset it, so text that
                // follows a closing tag is still checked against that name.
                String currentTag = "";
                // dbcondReady gates the size values; sdCardReady, once set by a "ready" dbcond,
                // stays true for the rest of the document and becomes the SDCardReady entry.
                boolean dbcondReady = false;
                boolean sdCardReady = false;
                float totalsize;
                float freespace;
                float usedspace;

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;

                        case XmlPullParser.START_TAG:
                            currentTag = parser.getName();
                            break;

                        case XmlPullParser.TEXT:
                            // Every text event while the current tag is dbcond recomputes
                            // dbcondReady, and only the exact text "ready" sets it.
                            if(currentTag.equals("dbcond")){
                                if(parser.getText().equals("ready")){
                                    dbcondReady = true;
                                    sdCardReady = true;
                                }else{
                                    dbcondReady = false;
                                }
                            }

                            if(dbcondReady){
                                // A size is accepted only while dbcondReady is set and its text is
                                // all digits; "1024", for example, is stored as "1024.0" because
                                // it passes through a float.
                                if(currentTag.equals("totalsize") && AppUtils.isDigitsOnly(parser.getText())){
                                    totalsize = Float.valueOf(parser.getText());
                                    currentParams.put("totalsize", String.valueOf(totalsize));
                                }else if(currentTag.equals("freespace") && AppUtils.isDigitsOnly(parser.getText())){
                                    freespace = Float.valueOf(parser.getText());
                                    currentParams.put("freespace", String.valueOf(freespace));
                                }else if(currentTag.equals("usedspace") && AppUtils.isDigitsOnly(parser.getText())){
                                    usedspace = Float.valueOf(parser.getText());
                                    currentParams.put("usedspace", String.valueOf(usedspace));
                                }
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    // Advancing at the end of every iteration, including the cases that only
                    // break, is what moves the loop toward END_DOCUMENT.
                    eventType = parser.next();

                }
                // Written after the loop, so it is "false" when no dbcond reported ready; an
                // exception during parsing skips this entry and the cache update.
                currentParams.put("SDCardReady", String.valueOf(sdCardReady));
                cameraParams.put(cameraInfo.CameraID, currentParams);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Exceptions are only printed; the decrement below still runs.
                e.printStackTrace();
            }

        }

        // Subtracts the weight 4 from fetchStorageStatus whatever happened above.
        pendingRequests-=4;
        notifyIfDone();
    }

    /**
     * Call this method to load the corresponding category keys/values.
     * @param info camera information
     */
    public void load(LayoutInfo info){
        // Clears the cache of every camera, not only this one, and empties currentParams, the map
        // that earlier callers may still hold through getCachedParams or the callback.
        cameraParams.clear();
        currentParams.clear();
        // Resetting discards the weights of replies from an earlier load that have not arrived
        // yet; if those replies are handled later, their parsers still subtract.
        pendingRequests = 0;
        cameraInfo = info;
        // The null placeholder makes getCachedParams return null until a parser stores the map.
        cameraParams.put(cameraInfo.CameraID, null);
        // Add jobs below according to needs
        fetchSystemParams();
        fetchEventParams();
        fetchStorageStatus();
        // loadTimezones reads cameraInfo, so it must run after the assignment above.
        loadTimezones();
        fetchDiskParams();

        hasError = false;
    }

    /**
     * Set callback to get asynchronously parsed result.
     * @param cb ResultCallback
     */
    public void setCallback(ResultCallback cb){
        // Replaces any earlier callback; one callback receives both load results and set results.
        callback = cb;
    }

    /**
     * URL-encodes the value as UTF-8, so that, for example, a space becomes "+" and "&" becomes
     * "%26" and cannot split the form body; if UTF-8 were unsupported, the raw value is returned.
     */
    private static String encodeValue(String value){
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Set params from arguments.
     * @param camera camera information
     * @param setParams key-value pairs to set
     */
    public void setParams(LayoutInfo camera, HashMap<String,String> setParams){
        // setKeys is replaced on each call, so only the keys of the latest set are read back when
        // a set response arrives.
        setKeys.clear();
        String command = "";
        int count = 0;
        for(String key : setParams.keySet()){
            setKeys.add(key);
            // String.valueOf turns a null value into the text "null"; for example,
            // {videoin_flip=1, system_ledoff=0} yields "videoin_flip=1&system_ledoff=0" in HashMap
            // iteration order.
            command+= key + "=" + encodeValue(String.valueOf(setParams.get(key)));
            // Adds "&" after every pair except the last; count tracks the position because keySet
            // has no index.
            if(count < setParams.size() - 1) command+= "&";
            count++;
        }
        // Changing cameraInfo here also makes any load parsers still pending store their results
        // under this camera's ID.
        cameraInfo = camera;

        // Sent as a POST body to setparam.cgi; the reply goes to parseSetResponse instead of the
        // weighted load path.
        AppUtils.startPostRequest(CameraSettingsLoader.appContext, "/cgi-bin/admin/setparam.cgi", command, cameraInfo,
                (statusCode, response) -> parseSetResponse(statusCode, response));
    }

}
