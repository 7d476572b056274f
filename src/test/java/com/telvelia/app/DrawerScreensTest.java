package com.telvelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.SettingsPrivacyPolicyActivity;
import telvelia.mvaas.app.WebViewActivity;

/** The screens the live view's drawer opens, started as it starts them. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private static View row(Activity activity, int text) {
        View label = SettingAfterRestartTest.find(activity.getWindow().getDecorView(), activity.getString(text));
        assertNotNull(activity.getString(text), label);
        return (View) label.getParent();
    }

    @Test
    public void settingsOpenTheirPagesAndCloseWithoutReload() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        row(settings, R.string.Notification_Setting).performClick();
        assertEquals(NotificationSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        row(settings, R.string.Privacy_policy).performClick();
        assertEquals(SettingsPrivacyPolicyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPage() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertNotNull(SettingAfterRestartTest.find(about.getWindow().getDecorView(), "Version 2.10.102"));
        about.findViewById(R.id.titleBar).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void technicalSupportMailsTheVersionDetails() {
        TechnicalSupportActivity support = Robolectric.setupActivity(TechnicalSupportActivity.class);
        String details = ((android.widget.TextView) support.findViewById(R.id.textView)).getText().toString();
        assertTrue(details, details.startsWith(support.getString(R.string.app_name)));
        support.findViewById(R.id.button).performClick();
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(details, mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
