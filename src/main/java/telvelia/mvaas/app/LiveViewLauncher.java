/*
 * Starts LiveViewActivity for a result with request code 0, adding extras when given; the context
 * must be an Activity, since it is cast to one.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import telvelia.ivewer.app.LiveViewActivity;

public class LiveViewLauncher {
    private Context context;

    LiveViewLauncher(Context context) {
        this.context = context;
    }

    public void launch(Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(context, LiveViewActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ((Activity)context).startActivityForResult(intent, 0);
    }
}
