package com.telvelia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import telvelia.mvaas.app.LoginActivity;

/** The app starts from its launcher: the walkthrough the first time, the login screen after it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts LandingPageActivity as the launcher does, with it on top of the task list as on a device. */
    static Intent launch(Class<?> top) {
        return shadowOf(start(top)).getNextStartedActivity();
    }

    static LandingPageActivity start(Class<?> top) {
        ActivityController<LandingPageActivity> controller = Robolectric.buildActivity(LandingPageActivity.class);
        LandingPageActivity activity = controller.get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, top);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        controller.setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return activity;
    }

    @Test
    public void firstStartShowsTheWalkthroughThenLogin() {
        assertEquals(WalkthroughActivity.class.getName(), launch(LandingPageActivity.class).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), launch(LandingPageActivity.class).getComponent().getClassName());
    }
}
