/*
 * Stand-in for apng-view's animated drawable (com.github.sahasbhop:apng-view, served by no
 * registry). It draws the one frame the stand-in loader decoded and keeps the play state that
 * start and stop set.
 */
package com.github.sahasbhop.apng;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ApngDrawable extends BitmapDrawable {
    private boolean running;

    ApngDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** The ApngDrawable an ImageView shows, or null when it shows anything else. */
    public static ApngDrawable getFromView(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof ApngDrawable) {
                return (ApngDrawable) drawable;
            }
        }
        return null;
    }

    public void start() {
        running = true;
        invalidateSelf();
    }

    public void stop() {
        running = false;
        invalidateSelf();
    }
}
