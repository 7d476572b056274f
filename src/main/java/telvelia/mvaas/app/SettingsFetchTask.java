package telvelia.mvaas.app;

import android.content.Context;
import android.os.AsyncTask;

import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Reads the camera's system setup page, whose "tzlist" select holds the camera's time zones
 * (option value = time zone index, option text = name), and then the system date and time
 * parameters from getparam.cgi on the same host. The parameter reply goes to the callback; the
 * zones stay in a list shared by every screen.
 */
final class SettingsFetchTask extends AsyncTask<String, Integer, HttpRequester.HttpResult> {
	private static final String PARAMS = "/cgi-bin/admin/getparam.cgi?system_updateinterval&system_date&system_time"
			+ "&system_timezoneindex&system_daylight_enable&system_daylight_timezones";
	private static final ArrayList<TimeZoneEntry> timeZones = new ArrayList<TimeZoneEntry>();

	private final String userName;
	private final String password;
	private final SettingsFetchCallback callback;

	SettingsFetchTask(Context context, String userName, String password, SettingsFetchCallback callback) {
		this.userName = userName;
		this.password = password;
		this.callback = callback;
	}

	static ArrayList<TimeZoneEntry> getTimeZoneList() {
		synchronized (timeZones) {
			return new ArrayList<TimeZoneEntry>(timeZones);
		}
	}

	@Override
	protected HttpRequester.HttpResult doInBackground(String... params) {
		String pageUrl = params[0];
		HttpRequester requester = HttpClientFactory.getInstance().createClient();
		HttpRequester.HttpResult page = requester.getString(pageUrl, userName, password, 60000, false);
		if (page.statusCode == 200) {
			ArrayList<TimeZoneEntry> zones = new ArrayList<TimeZoneEntry>();
			for (Element option : Jsoup.parse(page.body).select("#tzlist option")) {
				zones.add(new TimeZoneEntry(option.val(), option.text()));
			}
			synchronized (timeZones) {
				timeZones.clear();
				timeZones.addAll(zones);
			}
		}
		int pathStart = pageUrl.indexOf('/', pageUrl.indexOf("//") + 2);
		String base = pathStart < 0 ? pageUrl : pageUrl.substring(0, pathStart);
		return requester.getString(base + PARAMS, userName, password, 60000, false);
	}

	@Override
	protected void onPostExecute(HttpRequester.HttpResult result) {
		if (callback != null) {
			callback.onResult(result.statusCode, result.body);
		}
	}
}
