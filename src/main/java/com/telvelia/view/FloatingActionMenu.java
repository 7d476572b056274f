/*
 * A vertical speed-dial menu in which a main button created in code toggles a column of inflated
 * FloatingActionButton items, each optionally paired with a TextView label. onFinishInflate moves
 * the main button to the end, adds label views and wires up item clicks. onMeasure finds the
 * widest button, and onLayout stacks items upward from the main button, pointing each item's and
 * label's animators at its current offset. Those animators live in MenuItemLayoutParams and are
 * joined once into the shared expand and collapse AnimatorSets, which toggle, close and touches on
 * empty space start.
 */
package com.telvelia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import app.binding.Styleable;
import telvelia.ezconnect.app.R;

public class FloatingActionMenu extends ViewGroup implements View.OnClickListener {
    /**
     * Shared by every instance: overshoot for items springing out, decelerate for fading in, and a
     * stronger decelerate for both parts of collapsing.
     */
    private static Interpolator overshootInterpolator = new OvershootInterpolator();
    private static Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private static Interpolator strongDecelerateInterpolator = new DecelerateInterpolator(3f);

    private FloatingActionButton mainButton;
    private Drawable icon;

    private int labelStyle;
    private int labelVerticalMargin;
    private int labelHorizontalMargin;

    /**
     * Each set collects the alpha and translation animators of every laid-out item and label
     * through MenuItemLayoutParams.bindTarget; the set duration overrides the children's own
     * durations.
     */
    private AnimatorSet expandAnimatorSet = new AnimatorSet().setDuration(300);
    private AnimatorSet collapseAnimatorSet = new AnimatorSet().setDuration(300);

    private boolean expanded;

    private int maxChildWidth;
    /**
     * Counts the item buttons plus the main button, taken before label views are appended, so
     * loops bounded by it visit buttons only. It is 1 after construction and is reset in
     * onFinishInflate.
     */
    private int childCount = 0;

    private OnMenuItemClickListener menuItemClickListener;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void collapse(boolean immediately) {
        // A zero duration jumps straight to the collapsed state, and the next animated collapse
        // restores 300 ms. The expand set is cancelled after the collapse starts so the two sets
        // never run together.
        collapseAnimatorSet.setDuration(immediately ? 0 : 300);
        collapseAnimatorSet.start();
        expandAnimatorSet.cancel();
    }

    private void addLabelViews() {
        // Labels inherit the labelStyle theme and text appearance. A button gets a label only if
        // it has label text and no label tag yet, so repeated calls don't create duplicates.
        // addView appends each label after all the buttons and gives it default params, which are
        // MenuItemLayoutParams, as onLayout's cast requires.
        Context ctx = new ContextThemeWrapper(getContext(), labelStyle);
        for (int i = 0; i < childCount; i++) {
            FloatingActionButton childAt = (FloatingActionButton) getChildAt(i);
            String label = childAt.getLabel();
            if (childAt != mainButton && label != null && childAt.getTag(R.id.fab_label) == null) {
                TextView textView = new TextView(ctx);
                textView.setTextAppearance(ctx, labelStyle);
                textView.setText(label);
                addView(textView);
                childAt.setTag(R.id.fab_label, textView);
            }
        }
    }

    private void createMainButton(Context context) {
        // Added with the base ViewGroup's plain params, so it never gets animators; onLayout skips
        // it before any cast.
        mainButton = new FloatingActionButton(context);
        mainButton.setClickable(true);
        mainButton.setImageDrawable(icon);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(mainButton, super.generateDefaultLayoutParams());
        childCount++;
    }

    private void expand() {
        // Cancels any collapse in flight first so that both sets don't drive the same properties
        // at once.
        collapseAnimatorSet.cancel();
        expandAnimatorSet.start();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p);
    }

    /**
     * Snaps shut with no animation, unlike toggle.
     */
    public void close() {
        expanded = false;
        collapse(true);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Each child added without matching params is wrapped in MenuItemLayoutParams, which gives
        // it its own set of animators.
        return new MenuItemLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MenuItemLayoutParams(super.generateLayoutParams(attrs));
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MenuItemLayoutParams(super.generateLayoutParams(p));
    }

    /**
     * Searches the buttons only, including the main button, and returns null when no id matches.
     */
    public FloatingActionButton findItemById(int id) {
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getId() == id) {
                return (FloatingActionButton) view;
            }
        }
        return null;
    }

    void initFromAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attr = context.obtainStyledAttributes(attributeSet, Styleable.FloatingActionMenu, 0, 0);
        icon = attr.getDrawable(1);
        // Attribute index 0 is the label style resource, and a value of 0 there disables labels in
        // onFinishInflate; index 1 is the main icon. The label margins are fixed pixel values, not
        // read from attributes.
        labelStyle = attr.getResourceId(0, 0);
        labelHorizontalMargin = 6;
        labelVerticalMargin = 16;
        createMainButton(context);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        // A disabled menu ignores toggles, including those that come from item clicks.
        if (!isEnabled()) {
            return;
        }

        expanded = !expanded;

        if (expanded) {
            expand();
        } else {
            collapse(false);
        }
    }

    @Override
    public void onClick(View v) {
        toggle();
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(v.getId());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Moves the main button to the last child index so it draws above the items and sits at
        // index childCount-1, where onLayout starts and skips it.
        bringChildToFront(mainButton);
        childCount = getChildCount();
        if (labelStyle != 0) {
            addLabelViews();
        }
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != mainButton) {
                child.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int menuButtonLeft;
        int rightPadding = r - l;
        int h = b - t;
        // The main button sits at the bottom, centred in a column as wide as the widest button.
        // For example, with height 600, maxChildWidth 56 and a 56 px main button, bottomY is 544,
        // space is 28 and menuButtonLeft is 0.
        int bottomY = h - mainButton.getMeasuredHeight();
        int space = maxChildWidth / 2;
        menuButtonLeft = space - mainButton.getMeasuredWidth() / 2;

        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // In right-to-left layouts the same offset is mirrored from this view's own right edge.
            mainButton.layout(rightPadding - (mainButton.getMeasuredWidth() + menuButtonLeft), bottomY, rightPadding - menuButtonLeft, bottomY + mainButton.getMeasuredHeight());
        } else {
            mainButton.layout(menuButtonLeft, bottomY, menuButtonLeft + mainButton.getMeasuredWidth(), bottomY + mainButton.getMeasuredHeight());
        }

        int lastY = bottomY;

        // Labels start one column width plus the horizontal margin from the left; with
        // maxChildWidth 56 that is 28 + 6 + 28 = 62.
        int labelsRightMargin = (maxChildWidth / 2) + labelHorizontalMargin + space;

        // Walks from the button below the main one down to index 0, stacking each visible item
        // directly above the previous one; GONE items take no slot.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);

            if (child == mainButton || child.getVisibility() == GONE) {
                continue;
            }

            int childX = space - child.getMeasuredWidth() / 2;
            int childY = lastY - child.getMeasuredHeight();

            if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                child.layout(rightPadding - (child.getMeasuredWidth() + childX), childY, rightPadding - childX, childY + child.getMeasuredHeight());
            } else {
                child.layout(childX, childY, childX + child.getMeasuredWidth(), childY + child.getMeasuredHeight());
            }


            // This is the distance from the item down to bottomY, which is where collapsing sends
            // it: behind the main button. Continuing the example, two 40 px items get childY 504
            // and 464 and offsets 40 and 80.
            float translationY = bottomY - childY;

            // Re-applies the resting state for the current expanded flag, so items stay hidden and
            // stacked behind the main button while the menu is collapsed.
            child.setTranslationY(expanded ? 0 : translationY);
            child.setAlpha(expanded ? 1 : 0);

            MenuItemLayoutParams params = (MenuItemLayoutParams) child.getLayoutParams();
            // Animator ranges are refreshed on every layout because the offsets depend on measured
            // sizes; bindTarget then retargets the animators to this view.
            params.collapseTranslationY.setFloatValues(0, translationY);
            params.expandTranslationY.setFloatValues(translationY, 0);
            params.bindTarget(child);

            View label = (View) child.getTag(R.id.fab_label);
            if (label != null) {

                int labelLeft = labelsRightMargin;
                int labelRight = labelLeft + label.getMeasuredWidth();

                // Centres the label vertically on its item and then lifts it by
                // labelVerticalMargin; for example, a 40 px item at 464 with a 20 px label gives
                // 464 - 16 + 10 = 458.
                int labelTop = childY - labelVerticalMargin + (child.getMeasuredHeight() - label.getMeasuredHeight()) / 2;
                int labelBottom = labelTop + label.getMeasuredHeight();

                label.layout(labelLeft, labelTop, labelRight, labelBottom);

                label.setTranslationY(expanded ? 0 : translationY);
                label.setAlpha(expanded ? 1 : 0);

                MenuItemLayoutParams labelParams = (MenuItemLayoutParams) label.getLayoutParams();
                labelParams.collapseTranslationY.setFloatValues(0, translationY);
                labelParams.expandTranslationY.setFloatValues(translationY, 0);
                labelParams.bindTarget(label);
            }

            lastY = childY;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured, labels included, but maxChildWidth considers only visible
        // buttons. The menu always takes the full sizes its parent offers, whatever the spec mode.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        maxChildWidth = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            }
        }

        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isExpanded()) {
                //强制收起
                close();
            }
        }
        // Returning false leaves the touch unconsumed, so the parent keeps dispatching it. A down
        // on the menu's own area only closes an expanded menu.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the main button in step so it also ignores taps while the menu is disabled.
        mainButton.setEnabled(enabled);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * Per-child params holding that child's four animators; because the params stay with the view
     * across layouts, so do the animators.
     */
    private class MenuItemLayoutParams extends LayoutParams {
        private ObjectAnimator expandTranslationY = new ObjectAnimator();
        private ObjectAnimator expandAlpha = new ObjectAnimator();
        private ObjectAnimator collapseTranslationY = new ObjectAnimator();
        private ObjectAnimator collapseAlpha = new ObjectAnimator();

        /**
         * Stops the animators from being added to the shared sets, and layer listeners from being
         * attached, more than once, since bindTarget runs on every layout.
         */
        private boolean animationsAttached;

        public MenuItemLayoutParams(LayoutParams source) {
            super(source);

            expandTranslationY.setInterpolator(overshootInterpolator);
            expandAlpha.setInterpolator(decelerateInterpolator);
            collapseTranslationY.setInterpolator(strongDecelerateInterpolator);
            collapseAlpha.setInterpolator(strongDecelerateInterpolator);

            // Alpha ranges are fixed here, while translation ranges depend on layout and are set
            // in onLayout.
            collapseAlpha.setProperty(View.ALPHA);
            collapseAlpha.setFloatValues(1, 0);

            expandAlpha.setProperty(View.ALPHA);
            expandAlpha.setFloatValues(0, 1);

            collapseTranslationY.setProperty(View.TRANSLATION_Y);
            expandTranslationY.setProperty(View.TRANSLATION_Y);
        }

        /**
         * Renders the view into a hardware layer while its translation animation runs and drops
         * the layer when the animation ends.
         */
        private void attachLayerListener(Animator animator, final View view) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setLayerType(LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    view.setLayerType(LAYER_TYPE_HARDWARE, null);
                }
            });
        }

        public void bindTarget(final View view) {
            collapseAlpha.setTarget(view);
            collapseTranslationY.setTarget(view);
            expandAlpha.setTarget(view);
            expandTranslationY.setTarget(view);

            if (!animationsAttached) {
                attachLayerListener(expandTranslationY, view);
                attachLayerListener(collapseTranslationY, view);

                collapseAnimatorSet.play(collapseAlpha);
                collapseAnimatorSet.play(collapseTranslationY);
                expandAnimatorSet.play(expandAlpha);
                expandAnimatorSet.play(expandTranslationY);

                animationsAttached = true;
            }
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int id);
    }
}
