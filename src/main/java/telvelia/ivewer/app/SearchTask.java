/*
 * Runs an ONVIF recording-event search on a camera and streams the text results to a listener.
 * doInBackground converts a window of three hours either side of a start time, plus a pivot, into
 * camera-zone instants. It opens a search with command 2, then repeatedly fetches results with
 * command 3 using the returned token. Accumulated text is published through onProgressUpdate
 * whenever it ends near a complete DST entry, and whatever is left goes to onSearchComplete.
 * cancelSearch stops the loop after the request in flight.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.camkeeper.ONVIFCommand;
import com.telvelia.camkeeper.TelveliaJNILib;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;
import com.telvelia.util.http.StreamUtil;

import java.util.Calendar;
import java.util.TimeZone;

import telvelia.mvaas.app.MvaasManager;

public class SearchTask extends AsyncTask<Void, String, String>
{
	public interface SearchListener
	{
		public void onSearchComplete(String result);
		public void onSearchProgress(String progress);
	}
	
	
	@Override
    public void onPostExecute(String result) {
		if (listener != null)
			listener.onSearchComplete(result);
    }
	
	@Override
    public void onProgressUpdate(String... values) {
		// publishProgress is always called with one string, so only values[0] is read.
		if (listener != null)
			listener.onSearchProgress(values[0]);
    }
	
    @Override
    protected String doInBackground(Void... params) {
    	
    	
    	HttpRequester httpRequester = HttpClientFactory.getInstance().createClient();
    	
    	String serverURL;
    	// There is no WebRTC branch here: every local-mode camera goes through a port mapping.
    	if (layoutInfo.LayoutType == AppConfig.layoutTypeMvaasLocal)
    	{
            MvaasManager mvaasManager = MvaasManager.getInstance(TelveliaApplication.getAppContext());
            int proxyPort = mvaasManager.startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true);
            serverURL = "http://127.0.0.1:" + proxyPort + "/onvif/search_service";
    	}
    	else if (AppConfig.httpsEnabled && layoutInfo.bUseHTTPS) 
        	serverURL = "https://" + layoutInfo.CameraIP + ":" + layoutInfo.CameraHTTPSPort + "/onvif/search_service";
    	else
    		serverURL = "http://" + layoutInfo.CameraIP + ":" + layoutInfo.CameraPort + "/onvif/search_service";
    	
		try
		{
			Calendar geCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	    	Calendar cameraCalendar = Calendar.getInstance(TimeZone.getTimeZone(timezoneId));
	    	
	    	long searchStart = 0;
	    	long searchEnd = 0;
	    	long searchPivot = 0;
	    	
	    	// windowStart's GMT fields are reinterpreted as wall-clock time in the camera's zone.
	    	// With a +2 hour zone, 12:00:00 GMT yields an instant two hours earlier.
	    	geCalendar.setTimeInMillis(windowStart);
            cameraCalendar.set(Calendar.YEAR, geCalendar.get(Calendar.YEAR));
            cameraCalendar.set(Calendar.MONTH, geCalendar.get(Calendar.MONTH));
            cameraCalendar.set(Calendar.DAY_OF_MONTH, geCalendar.get(Calendar.DAY_OF_MONTH));
            cameraCalendar.set(Calendar.HOUR_OF_DAY, geCalendar.get(Calendar.HOUR_OF_DAY));
            cameraCalendar.set(Calendar.MINUTE, geCalendar.get(Calendar.MINUTE));
            cameraCalendar.set(Calendar.SECOND, geCalendar.get(Calendar.SECOND));
            searchStart = cameraCalendar.getTimeInMillis();
            
            geCalendar.setTimeInMillis(windowEnd);
            cameraCalendar.set(Calendar.YEAR, geCalendar.get(Calendar.YEAR));
            cameraCalendar.set(Calendar.MONTH, geCalendar.get(Calendar.MONTH));
            cameraCalendar.set(Calendar.DAY_OF_MONTH, geCalendar.get(Calendar.DAY_OF_MONTH));
            cameraCalendar.set(Calendar.HOUR_OF_DAY, geCalendar.get(Calendar.HOUR_OF_DAY));
            cameraCalendar.set(Calendar.MINUTE, geCalendar.get(Calendar.MINUTE));
            cameraCalendar.set(Calendar.SECOND, geCalendar.get(Calendar.SECOND));
            searchEnd = cameraCalendar.getTimeInMillis();
            
            geCalendar.setTimeInMillis(pivotTime);
            cameraCalendar.set(Calendar.YEAR, geCalendar.get(Calendar.YEAR));
            cameraCalendar.set(Calendar.MONTH, geCalendar.get(Calendar.MONTH));
            cameraCalendar.set(Calendar.DAY_OF_MONTH, geCalendar.get(Calendar.DAY_OF_MONTH));
            cameraCalendar.set(Calendar.HOUR_OF_DAY, geCalendar.get(Calendar.HOUR_OF_DAY));
            cameraCalendar.set(Calendar.MINUTE, geCalendar.get(Calendar.MINUTE));
            cameraCalendar.set(Calendar.SECOND, geCalendar.get(Calendar.SECOND));
            searchPivot = cameraCalendar.getTimeInMillis();
       
            // A pivot strictly inside the window cuts the search off there, while a pivot at or
            // beyond either edge leaves the end alone.
            if (searchStart < searchPivot && searchPivot < searchEnd)
            	searchEnd = searchPivot;
            
       		ONVIFCommand onvifCommand = new ONVIFCommand();       		
       		onvifCommand.command = 2;
        	onvifCommand.timezone = timezoneId;
        	onvifCommand.dst = dstValue;
       		
        	// The command carries whole seconds, so integer division drops milliseconds; for
        	// example, 1,500 ms becomes 1.
        	onvifCommand.searchStart = (long)(searchStart / 1000);
        	onvifCommand.searchEnd = (long)(searchEnd / 1000);
       		
			// Restrict the search to recording state events
       		String requestString = TelveliaJNILib.composeONVIFBody(onvifCommand);
       		// This takes effect only if the composed body contains an empty self-closed
       		// SearchFilter element; otherwise the body is sent as built.
       		requestString = requestString.replace("<tse:SearchFilter/>", "<tse:SearchFilter><TopicExpression>tns1:RecordingHistory/Recording/State</TopicExpression></tse:SearchFilter>");
       		
       		HttpResponse hResponse = httpRequester.postTunnelDefault(serverURL, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, requestString, null, false);

        	String searchToken = null;
        	if (hResponse.statusCode == 200 && hResponse.stream != null)
        	{
        		String result = StreamUtil.readAll(hResponse.stream);
            	// The parsed reply is taken as the search token; an empty token skips the result
            	// loop and returns null.
            	searchToken = TelveliaJNILib.parseONVIFResult(onvifCommand, result).trim();
            	Log.d("jdoe", searchToken);
        	}
        	
        	if (!TextUtils.isEmpty(searchToken))
        	{
        		String subResult = "";
            	do {
            		// The same command object is reused, so the timezone, dst and time fields from
            		// the first request go out again with the token.
            		onvifCommand.command = 3;
                	onvifCommand.searchToken = searchToken;
                	
            		String searchResultsString = TelveliaJNILib.composeONVIFBody(onvifCommand);
            		
            		hResponse = httpRequester.postTunnelDefault(serverURL, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, searchResultsString, null, false);
	    			if (hResponse.statusCode == 200 && hResponse.stream != null)
	    			{
	    				String result = StreamUtil.readAll(hResponse.stream);
	    				// The stream is read in full before the response is closed.
	    				hResponse.close();
	            		
	            		// Pages accumulate until the publish test passes, so unpublished text
	            		// carries into the next page.
	            		subResult = subResult + TelveliaJNILib.parseONVIFResult(onvifCommand, result);	            		
	            	
	            		if (subResult.length() > 0)
	            		{
	            			// Publish once the accumulated text ends near a complete DST entry
	            			int offset = subResult.lastIndexOf("DST" + dstValue + "E");
	        				// offset is -1 when the marker is missing, so any text of 29
	        				// characters or fewer also passes; for example, 25 characters give 25
	        				// + 1 = 26, which is at most 30.
	        				if (subResult.length() - offset <= 30)
	        				{
	        					publishProgress(subResult);
	            				subResult = "";
	        				}
	            		}
	    			}
	    			else
	    				break;
            	} while (onvifCommand.searchState == 1 && !cancelled);
        		
            	// Only text that was never published is returned; if every page was published, the
            	// result is null.
            	if (subResult.length() > 0)
            		return subResult;
            	else
            		return null;
        	}
			
		} catch (Exception e) {
			Log.e("jdoe", e.toString());
		}
        
       	return null;
    }
    
    private SearchListener listener = null;
    private LayoutInfo layoutInfo;
    private String timezoneId;
    private long windowStart = 0;
    private long windowEnd = 0;
    /**
     * Set by cancelSearch and checked once per page, so the request in flight still completes.
     */
    private boolean cancelled = false;
    private int dstValue = 0;
    private long pivotTime = 0;
    
    public SearchTask(LayoutInfo layoutInfo, long startTime, String timezoneId, int dstValue, long pivotTime, SearchListener listener)
    {
    	this.layoutInfo = layoutInfo;
    	// The window is three hours (10,800,000 ms) on each side of startTime.
    	long windowLength = 3 * 3600000;
		this.windowStart = startTime - windowLength;
		this.windowEnd = startTime + windowLength;
		this.timezoneId = timezoneId;
		this.dstValue = dstValue;
		this.pivotTime = pivotTime;
		this.listener = listener;
    }
    
    public void cancelSearch()
    {
    	// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so onSearchComplete
    	// is not delivered.
    	this.cancel(true);
    	this.cancelled = true;
    }
}
