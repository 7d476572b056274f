package com.telvelia.app;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvelia.camkeeper.StreamingController;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Counting overlay of the single view: keeps the last count the stream reported for each counting
 * type, plus the camera's counting project and rules, and shows the counts over the stream.
 */
class CounterController {
	private final Context context;
	private StreamingController streamingController;
	private TextView overlay;
	private boolean countingSupported = false;
	private boolean overlayVisible = false;
	private final Map<Integer, String> counts = new LinkedHashMap<>();
	String project = "";
	String config = "";

	CounterController(Context context) {
		this.context = context;
	}

	void setStreamingController(StreamingController streamingController) {
		this.streamingController = streamingController;
		overlay = new TextView(context);
		overlay.setTextColor(Color.WHITE);
		overlay.setBackgroundColor(0x802B2B2B);
		overlay.setPadding(8, 4, 8, 4);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		overlay.setLayoutParams(params);
		overlay.setVisibility(View.GONE);
		streamingController.addView(overlay);
	}

	void setCountingSupported(boolean supported) {
		countingSupported = supported;
		counts.clear();
		project = "";
		config = "";
		refresh();
	}

	void setOverlayVisible(boolean visible) {
		overlayVisible = visible;
		refresh();
	}

	void updateCount(int type, String data) {
		counts.put(type, data);
		refresh();
	}

	void setProject(String project) {
		this.project = project != null ? project : "";
	}

	void setConfig(String config) {
		this.config = config != null ? config : "";
	}

	/**
	 * One row per counting type: "type: count".
	 */
	List<String> getRows() {
		List<String> rows = new ArrayList<>();
		for (Map.Entry<Integer, String> entry : counts.entrySet()) {
			rows.add(entry.getKey() + ": " + entry.getValue());
		}
		return rows;
	}

	private void refresh() {
		if (overlay == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (String row : getRows()) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(row);
		}
		overlay.setText(text);
		overlay.setVisibility(countingSupported && overlayVisible && text.length() > 0 ? View.VISIBLE : View.GONE);
		overlay.bringToFront();
	}
}
