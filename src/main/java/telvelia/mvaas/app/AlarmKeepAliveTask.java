package telvelia.mvaas.app;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the camera's volalarm.cgi stream open and hands every volume level it reports (the
 * last number of each line, 0 to 100) to the handler as MSG_LEVEL. stop() and resume() only
 * pause and restart the forwarding; the stream ends when the camera closes it or the read times
 * out.
 */
final class AlarmKeepAliveTask extends AsyncTask<String, Integer, Integer> {
	static final int MSG_LEVEL = 1;

	private final String userName;
	private final String password;
	private final int timeoutMs;
	private final Handler handler;
	private volatile boolean paused = false;

	AlarmKeepAliveTask(String userName, String password, int timeoutMs, Handler handler) {
		this.userName = userName;
		this.password = password;
		this.timeoutMs = timeoutMs;
		this.handler = handler;
	}

	void stop() {
		paused = true;
	}

	void resume() {
		paused = false;
	}

	@Override
	protected Integer doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			String credentials = userName + ":" + password;
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return status;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while (!isCancelled() && (line = reader.readLine()) != null) {
				int level = parseLevel(line);
				if (level >= 0 && !paused) {
					handler.obtainMessage(MSG_LEVEL, Math.min(level, 100), 0).sendToTarget();
				}
			}
			return status;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static int parseLevel(String line) {
		int end = line.length();
		while (end > 0 && !Character.isDigit(line.charAt(end - 1))) end--;
		int start = end;
		while (start > 0 && Character.isDigit(line.charAt(start - 1))) start--;
		return start < end ? Integer.parseInt(line.substring(start, end)) : -1;
	}
}
