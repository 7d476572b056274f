package com.telvelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.telvelia.util.prefs.EncryptedSharedPreferences;
import com.telvelia.util.prefs.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A passcode set on the protection settings screen locks the app at its next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingAfterRestartTest {

    /** As after a restart: what was applied is on disk, and the next read loads the prefs files again. */
    static void restart() throws Exception {
        QueuedWork.waitToFinish();
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray())
            find(activity.getWindow().getDecorView(), String.valueOf(digit)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passcodeSetInSettingsLocksTheNextStart() throws Exception {
        ProtectionSettingsActivity settings = Robolectric.setupActivity(ProtectionSettingsActivity.class);
        find(settings.getWindow().getDecorView(), "Passcode lock").performClick();
        Intent setIntent = shadowOf(settings).getNextStartedActivity();
        PasscodeActivity keypad = Robolectric.buildActivity(PasscodeActivity.class, setIntent).setup().get();
        type(keypad, "2580");
        type(keypad, "2580");
        assertTrue(keypad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());

        restart();
        LandingPageActivity landing = AppStartTest.start(PasscodeActivity.class);
        Intent lock = shadowOf(landing).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), lock.getComponent().getClassName());
        // the app waits behind the passcode screen
        assertEquals(null, shadowOf(landing).getNextStartedActivity());
        PasscodeActivity unlock = Robolectric.buildActivity(PasscodeActivity.class, lock).setup().get();
        type(unlock, "1111");
        assertTrue(find(unlock.getWindow().getDecorView(), "Incorrect passcode") != null);
        type(unlock, "2580");
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        shadowOf(landing).receiveResult(lock, Activity.RESULT_OK, null);
        assertEquals(WalkthroughActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keysOutsideTheListAreRefused() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            PreferenceHelper.putString(context, AppConstants.encryptKey, "portalHost", "127.0.0.1");
            fail("put of an unknown key");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            PreferenceHelper.getInt(context, AppConstants.nameKey, "cellLayout", 1);
            fail("get of an unknown key");
        } catch (UnsupportedOperationException expected) {
        }
    }

    /** Values an older version kept in the plain file, under the key or its encrypted name, move into the encrypted store. */
    @Test
    public void plainEntriesMoveIntoTheEncryptedStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EncryptedSharedPreferences encrypted = new EncryptedSharedPreferences(context, AppConstants.nameKey, 0);
        SharedPreferences plain = context.getSharedPreferences(AppConstants.nameKey, Context.MODE_PRIVATE);
        plain.edit().putInt("cell_layout", 2)
                .putString(encrypted.encryptValue("launch_mode"), encrypted.encryptValue("3")).commit();

        assertEquals(2, PreferenceHelper.getInt(context, AppConstants.nameKey, "cell_layout", 1));
        assertEquals(3, PreferenceHelper.getInt(context, AppConstants.nameKey, "launch_mode", -1));
        restart();
        assertTrue(context.getSharedPreferences(AppConstants.nameKey, Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(2, PreferenceHelper.getInt(context, AppConstants.nameKey, "cell_layout", 1));
        assertEquals(3, PreferenceHelper.getInt(context, AppConstants.nameKey, "launch_mode", -1));
    }

    /** A value an older version kept in the plain file, written over and then removed, stays removed. */
    @Test
    public void aRemovedValueDoesNotComeBackFromThePlainFile() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(AppConstants.encryptKey, Context.MODE_PRIVATE).edit().putString("cookie", "old").commit();
        PreferenceHelper.putString(context, AppConstants.encryptKey, "cookie", "new");
        PreferenceHelper.remove(context, AppConstants.encryptKey, "cookie");
        assertEquals(null, PreferenceHelper.getString(context, AppConstants.encryptKey, "cookie", null));
    }
}
