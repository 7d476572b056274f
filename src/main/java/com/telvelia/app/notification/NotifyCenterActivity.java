/*
 * Hosts the notification center. On creation it gets the portal, builds a
 * NotificationActionHandler around the fragment manager and a shared Handler, and shows the list
 * with any event passed in as "eventData". The same Handler becomes the portal's callback target
 * in onResume. Each message it receives goes to the list fragment and, while one is open, to the
 * viewer.
 */
package com.telvelia.app.notification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.telvelia.app.ViewerFragment;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.PortalWrapper;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;

public class NotifyCenterActivity extends FragmentActivity {

    // 當前事件
    NotificationResponse.Item eventItem;
    // 列表畫面控制器
    NotificationActionHandler controller;

    // portal server
    PortalWrapper portal;

    // 播放器用 callback handler
    private Handler handler = new Handler() {
        // Messages reach the list first. The viewer receives them only while
        // controller.liveFragment is set, and onBackPressed clears that field.
        @Override
        public void handleMessage(Message message) {
            // 觸發列表事件
            controller.listFragment.handleMessage(message);

            // 觸發播放器事件
            ViewerFragment player = controller.liveFragment;
            if (player != null) player.handleMessage(message);
        }
    };

    @Override
    public void onBackPressed() {
        // When the viewer consumes Back, nothing else happens. Otherwise the viewer reference is
        // dropped and, if the launch carried an event, RESULT_OK with "backFromEvent" is set
        // before the default Back handling.
        if (!controller.isLiveShowingBack()) {
            controller.liveFragment = null;

            if (eventItem != null) {
                Intent result = new Intent();
                result.putExtra("backFromEvent", true);
                setResult(RESULT_OK, result);
            }

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.notify_center_activity);

        portal = (PortalWrapper) MvaasManager.getInstance(this).getPortal();
        controller = new NotificationActionHandler(this, getSupportFragmentManager(), handler);

        // 由外部事件進入分頁
        eventItem = getIntent().getParcelableExtra("eventData");
        controller.showList(eventItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so portal results are posted to this activity's handler each time
        // it returns to the foreground.
        portal.setCallbackHandler(handler);
    }
}
