package com.telvelia.app;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.telvelia.util.prefs.PreferenceHelper;

import telvelia.ezconnect.app.R;

/**
 * Keypad state of PasscodeActivity, bound through PasscodeBinding2. Four digits make a passcode;
 * statusIcons holds the background of each of the four dots. Depending on the mode the entry is
 * checked against the stored "PASSCODE" (unlock, disable) or asked twice and stored (set).
 */
public class PasscodeViewModel {
    public static final int PASSCODE_LENGTH = 4;

    public interface Listener {
        void onPrompt(int textRes);
        void onPasscodeAccepted();
        void onCancel();
    }

    public ObservableInt requestStatusCode = new ObservableInt(0);
    public ObservableField<String> requestTitle = new ObservableField<>("");
    public ObservableInt requestTitleColor = new ObservableInt(Color.WHITE);
    public ObservableArrayList<Integer> statusIcons = new ObservableArrayList<>();
    public ObservableInt titleTextVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt hintTextVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> statusText = new ObservableField<>("");
    public ObservableInt keypadVisibility = new ObservableInt(View.VISIBLE);

    public DigitListener digitListener = new DigitListener();
    public CancelListener cancelListener = new CancelListener();
    public BackspaceListener backspaceListener = new BackspaceListener();

    private Context context;
    private Listener listener;
    private int mode;
    private StringBuilder input = new StringBuilder();
    /** The first entry of a new passcode, kept until it is confirmed. */
    private String firstEntry = null;

    public PasscodeViewModel(Context context, int mode, Listener listener) {
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        requestTitle.set(context.getString(R.string.Passcode));
        for (int i = 0; i < PASSCODE_LENGTH; i++) {
            statusIcons.add(R.drawable.passcode_dot_off);
        }
    }

    public void start() {
        listener.onPrompt(mode == PasscodeActivity.MODE_SET ? R.string.Enter_new_passcode : R.string.Enter_passcode);
    }

    private void updateDots() {
        for (int i = 0; i < PASSCODE_LENGTH; i++) {
            statusIcons.set(i, i < input.length() ? R.drawable.passcode_dot_on : R.drawable.passcode_dot_off);
        }
    }

    private void clearInput() {
        input.setLength(0);
        updateDots();
    }

    private String storedPasscode() {
        return PreferenceHelper.getString(context, AppConfig.encryptKey, "PASSCODE", "");
    }

    private void onComplete(String code) {
        clearInput();
        if (mode == PasscodeActivity.MODE_SET) {
            if (firstEntry == null) {
                firstEntry = code;
                statusText.set("");
                listener.onPrompt(R.string.Confirm_passcode);
            } else if (firstEntry.equals(code)) {
                PreferenceHelper.putString(context, AppConfig.encryptKey, "PASSCODE", code);
                listener.onPasscodeAccepted();
            } else {
                firstEntry = null;
                statusText.set(context.getString(R.string.Passcodes_do_not_match));
                listener.onPrompt(R.string.Enter_new_passcode);
            }
        } else if (code.equals(storedPasscode())) {
            if (mode == PasscodeActivity.MODE_DISABLE) {
                PreferenceHelper.putString(context, AppConfig.encryptKey, "PASSCODE", "");
                PreferenceHelper.putBoolean(context, AppConfig.encryptKey, "FINGERPRINT", false);
            }
            listener.onPasscodeAccepted();
        } else {
            statusText.set(context.getString(R.string.Incorrect_passcode));
        }
    }

    /**
     * One listener for all ten digit buttons: the digit is the button's text.
     */
    public class DigitListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (input.length() >= PASSCODE_LENGTH) {
                return;
            }
            input.append(((TextView) v).getText().toString().trim());
            updateDots();
            if (input.length() == PASSCODE_LENGTH) {
                onComplete(input.toString());
            }
        }
    }

    public class BackspaceListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
                updateDots();
            }
        }
    }

    public class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            listener.onCancel();
        }
    }
}
