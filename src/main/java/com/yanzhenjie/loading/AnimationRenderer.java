/*
 * Base for loading animations driven by a Drawable: one ValueAnimator runs from 0 to 1 linearly
 * over duration milliseconds and repeats without end. Each update passes the fraction to the
 * subclass's setProgress and then asks the Drawable.Callback to redraw. Because of that,
 * setCallback must come before start. Subclasses supply prepare, draw and paint settings. start
 * runs prepare first, and stop detaches the listener and ends the animator.
 */
package com.yanzhenjie.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.telvelia.util.AppUtils;

public abstract class AnimationRenderer {

    protected final Rect bounds = new Rect();
    protected float size;
    protected float currentSize;
    protected long duration;
    private ValueAnimator animator;
    private Drawable.Callback callback;

    public AnimationRenderer(Context context) {
        // Both sizes start from 56 passed through AppUtils.dpToPx with the context; the duration
        // is in milliseconds.
        this.currentSize = this.size = AppUtils.dpToPx(56, context);
        this.duration = 1333;
        this.setupAnimator();
    }

    private void setupAnimator() {
        animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        // -1 equals ValueAnimator.INFINITE.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // updateListener is declared further down, but instance field initializers run before the
        // constructor body, so it is already set here.
        animator.addUpdateListener(updateListener);
    }

    protected void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    void start() {
        prepare();
        // Re-added because stop removes it.
        animator.addUpdateListener(updateListener);
        animator.setRepeatCount(-1);
        animator.setDuration(duration);
        animator.start();
    }

    void stop() {
        animator.removeUpdateListener(updateListener);
        // stop sets the repeat count and duration to zero, and start restores both before
        // restarting.
        animator.setRepeatCount(0);
        animator.setDuration(0);
        animator.end();
    }

    boolean isRunning() {
        return animator.isRunning();
    }

    void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    private void invalidate() {
        // Passes null as the drawable; it reads callback directly, so it throws if setCallback was
        // never called.
        callback.invalidateDrawable(null);
    }

    protected abstract void setProgress(float progress);

    void setBounds(Rect bounds) {
        this.bounds.set(bounds);
    }

    protected abstract void setAlpha(int alpha);

    protected abstract void setColorFilter(ColorFilter cf);

    protected abstract void draw(Canvas canvas);

    protected abstract void prepare();

    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            AnimationRenderer.this.setProgress((Float) animation.getAnimatedValue());
            invalidate();
        }
    };

}
