package com.telvelia.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count badge shown over another view. The target is wrapped in a FrameLayout in its place, and
 * the badge sits in one of the frame's corners, moved inwards by an offset. It starts hidden.
 */
public class CountBadgeButton extends TextView {
    /** Badge positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right. */
    private int badgePosition = 2;
    private int offsetX = 0;
    private int offsetY = 0;
    private final GradientDrawable badgeBackground = new GradientDrawable();

    public CountBadgeButton(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) (20 * density));
        setGravity(Gravity.CENTER);
        badgeBackground.setCornerRadius(10 * density);
        setBackground(badgeBackground);
        setVisibility(GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(context);
            parent.addView(frame, index, params);
            frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            applyPosition();
        }
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    public void setBadgeOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        applyPosition();
    }

    public void setBadgeBackgroundColor(int color) {
        badgeBackground.setColor(color);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void applyPosition() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        boolean left = badgePosition == 1 || badgePosition == 3;
        boolean top = badgePosition == 1 || badgePosition == 2;
        params.gravity = (left ? Gravity.LEFT : Gravity.RIGHT) | (top ? Gravity.TOP : Gravity.BOTTOM);
        params.setMargins(left ? offsetX : 0, top ? offsetY : 0, left ? 0 : offsetX, top ? 0 : offsetY);
        setLayoutParams(params);
    }
}
