package telvelia.mvaas.app;

import android.view.View;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import telvelia.ivewer.app.CgiRequestTask;

/**
 * Reply of lsctrl.cgi?cmd=queryStatus for the settings hub: the warning icon shows unless the
 * storage reports a "ready" dbcond. It ends the wait that handleStatusResponse kept up.
 */
final class StorageStatusCallback implements CgiRequestTask.Callback {
	private final CS_MainActivity activity;

	StorageStatusCallback(CS_MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostExecute(int statusCode, String info) {
		if (statusCode == 200) {
			activity.warningIcon.setVisibility(isReady(info) ? View.GONE : View.VISIBLE);
		} else {
			activity.messageLayout.setVisibility(View.VISIBLE);
		}
		activity.progressVisible = false;
		activity.progressLayout.setVisibility(View.GONE);
	}

	private static boolean isReady(String response) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			String tag = "";
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (event == XmlPullParser.TEXT && tag.equals("dbcond") && parser.getText().equals("ready")) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
