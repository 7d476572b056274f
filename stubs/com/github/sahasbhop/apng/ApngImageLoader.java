/*
 * Stand-in for apng-view's image loader (com.github.sahasbhop:apng-view, served by no registry).
 * It loads the image a URI names (assets://, drawable://, file:// or a plain file path) and shows
 * it on the ImageView as an ApngDrawable. APNG frames are not decoded: the drawable shows the
 * file's default image, which is what a plain PNG decoder reads of an APNG.
 */
package com.github.sahasbhop.apng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;

public class ApngImageLoader {
    private static final String TAG = "ApngImageLoader";
    private static ApngImageLoader instance;

    /** How an animation is played: numPlays 0 repeats it without end. */
    public static class ApngConfig {
        public final int numPlays;
        public final boolean autoPlay;

        public ApngConfig(int numPlays, boolean autoPlay) {
            this.numPlays = numPlays;
            this.autoPlay = autoPlay;
        }
    }

    public static synchronized ApngImageLoader getInstance() {
        if (instance == null) {
            instance = new ApngImageLoader();
        }
        return instance;
    }

    /** Shows the image without starting its animation. */
    public void displayImage(String uri, ImageView imageView) {
        display(uri, imageView, new ApngConfig(0, false));
    }

    public void displayApng(String uri, ImageView imageView, ApngConfig config) {
        display(uri, imageView, config);
    }

    private void display(String uri, ImageView imageView, ApngConfig config) {
        Bitmap bitmap = decode(imageView.getContext(), uri);
        if (bitmap == null) {
            Log.w(TAG, "cannot load " + uri);
            return;
        }
        ApngDrawable drawable = new ApngDrawable(imageView.getResources(), bitmap);
        imageView.setImageDrawable(drawable);
        if (config.autoPlay) {
            drawable.start();
        }
    }

    private Bitmap decode(Context context, String uri) {
        try {
            if (uri.startsWith("drawable://")) {
                return BitmapFactory.decodeResource(context.getResources(),
                        Integer.parseInt(uri.substring("drawable://".length())));
            }
            InputStream in;
            if (uri.startsWith("assets://")) {
                in = context.getAssets().open(uri.substring("assets://".length()));
            } else if (uri.startsWith("file://")) {
                in = new FileInputStream(uri.substring("file://".length()));
            } else {
                in = new FileInputStream(uri);
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "decode " + uri + ": " + e);
            return null;
        }
    }
}
