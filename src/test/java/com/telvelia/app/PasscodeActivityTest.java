package com.telvelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvelia.util.prefs.PreferenceHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginActivity;

/** A saved passcode is asked for before the app opens. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    @Before
    public void savePasscode() {
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), AppConfig.encryptKey, "PASSCODE", "2580");
    }

    /** Presses the keypad button that shows this text. */
    private static void press(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) press(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) press(activity.getWindow().getDecorView(), String.valueOf(c));
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView) return ((TextView) view).getText().toString().equals(text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static PasscodeActivity unlockScreen(Intent ask) {
        return Robolectric.buildActivity(PasscodeActivity.class, ask).setup().get();
    }

    @Test
    public void savedPasscodeIsAskedFirstAndTheRightDigitsGoOn() {
        LandingPageActivity landing = AppStartTest.start(PasscodeActivity.class);
        Intent ask = shadowOf(landing).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(5, ask.getIntExtra("mode", 0));
        // the app waits behind the passcode screen
        assertEquals(null, shadowOf(landing).getNextStartedActivity());

        PasscodeActivity pin = unlockScreen(ask);
        type(pin, "2580");
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        shadowOf(landing).receiveResult(ask, Activity.RESULT_OK, null);
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(WalkthroughActivity.class.getName())
                || next.getComponent().getClassName().equals(LoginActivity.class.getName()));
    }

    @Test
    public void wrongDigitsAreRefusedAndTheRightOnesStillWork() {
        PasscodeActivity pin = unlockScreen(new Intent().putExtra("mode", PasscodeActivity.MODE_UNLOCK));
        type(pin, "2581");
        assertFalse(pin.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shows(pin.getWindow().getDecorView(), pin.getString(R.string.Incorrect_passcode)));
        type(pin, "2580");
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
    }
}
