/*
 * A button that centers an icon and a label from an inflated layout, configured from XML
 * attributes, with setters that change the icon, label, colors and alpha afterwards.
 */
package com.telvelia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.Styleable;
import telvelia.ezconnect.app.R;

public class CenteredContentButton extends LinearLayout {
    private ImageView icon;
    private TextView text;

    public CenteredContentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.btn_layout, this);
        setGravity(Gravity.CENTER);
        icon = findViewById(R.id.btnIcon);
        text = findViewById(R.id.btnText);

        // Without attributes, the inflated layout's own icon and text are kept.
        if (attrs == null) return;

        // Attributes are read by position: 0 is the background, 2 the icon, 3 the label and 4 the
        // text appearance; a resource ID of 0 means unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.BtnOptions);
        int background = typedArray.getResourceId(0, 0);
        int iconStyleRes = typedArray.getResourceId(2, 0);
        String label = typedArray.getString(3);
        int textStyleRes = typedArray.getResourceId(4, 0);
        typedArray.recycle();

        if (background > 0) setBackgroundResource(background);
        if (iconStyleRes > 0) icon.setImageResource(iconStyleRes);
        else icon.setVisibility(GONE);

        text.setText(label);
        if (textStyleRes > 0) text.setTextAppearance(getContext(), textStyleRes);
    }

    public void hideText() {
        text.setVisibility(GONE);
    }

    /**
     * Shows the label and, when one is set, the icon, as the layout's attributes first gave them.
     */
    public void applyDefaultStyle() {
        text.setVisibility(VISIBLE);
        icon.setVisibility(icon.getDrawable() != null ? VISIBLE : GONE);
    }

    public void setChildLayoutParams(LayoutParams layoutParams, LayoutParams layoutParams1) {
        icon.setLayoutParams(layoutParams);
        text.setLayoutParams(layoutParams1);
    }

    public ImageView getIcon() {
        return icon;
    }

    public String getText() {
        return text.getText().toString();
    }

    /**
     * alpha is on the 0–255 scale that both ImageView.setAlpha(int) and ColorStateList.withAlpha
     * use; the text keeps its color states and only their alpha is replaced.
     */
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
        text.setTextColor(text.getTextColors().withAlpha(alpha));
    }

    public void setIcon(int iconRes) {
        // A non-positive resource hides the icon but keeps its old drawable, which
        // applyDefaultStyle would show again.
        if (iconRes > 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }
    }

    public void setText(String label) {
        text.setText(label);
        // Setting a label also undoes hideText.
        text.setVisibility(VISIBLE);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setTextStyle(int resId) {
        text.setTextAppearance(getContext(), resId);
    }

    public void setTypeface(Typeface typeface) { text.setTypeface(typeface); }
}
