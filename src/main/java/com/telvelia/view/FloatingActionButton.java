/*
 * An image button that carries a text label. The label is read from styled attributes at
 * construction, and setLabel also updates the TextView that FloatingActionMenu stores under the
 * fab_label tag, if one has been attached.
 */
package com.telvelia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.binding.Styleable;
import telvelia.ezconnect.app.R;

public class FloatingActionButton extends AppCompatImageView {
    String label;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attr = context.obtainStyledAttributes(attributeSet, Styleable.FloatingActionButton, 0, 0);
        // Index 6 of the FloatingActionButton styleable array; this is null when the attribute is
        // absent, and the menu then gives this button no label view.
        label = attr.getString(6);
        attr.recycle();

    }

    public String getLabel() {
        return label;
    }

    TextView getLabelView() {
        return (TextView) getTag(R.id.fab_label);
    }

    public void setLabel(String label) {
        this.label = label;
        TextView textView = getLabelView();
        if (textView != null) {
            textView.setText(label);
        }
    }
}
