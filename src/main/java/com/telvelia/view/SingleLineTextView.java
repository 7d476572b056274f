package com.telvelia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A title text kept on one centred line; text that does not fit ends in an ellipsis.
 */
public class SingleLineTextView extends AppCompatTextView {
	public SingleLineTextView(Context context) {
		super(context);
		init();
	}

	public SingleLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setGravity(Gravity.CENTER);
	}
}
