/*
 * An EditText that reports the back key to a listener before the input method sees it.
 */
package com.telvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class AdvanceEditText extends EditText {
    public interface BackKeyListener {
        void onBackKey();
    }

    private BackKeyListener backKeyListener;

    public AdvanceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the key-up is consumed, after the listener is notified; the key-down and all
            // other keys go to the default handling.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (backKeyListener != null) backKeyListener.onBackKey();
                return true;
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setBackKeyListener(BackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }
}
