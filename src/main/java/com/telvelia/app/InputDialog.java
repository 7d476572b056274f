/*
 * Dialog base that holds observable fields for a text box's contents, hint and border. A binding
 * adapter swaps the border drawable when the box gains or loses focus. None of the fields are set
 * here, so borderDrawable must be assigned before updateBorder runs.
 */
package com.telvelia.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import telvelia.ezconnect.app.R;

public class InputDialog extends Dialog
{
    public ObservableField<String> inputText;
    public ObservableField<String> hintText;
    public ObservableInt borderDrawable;

    protected InputDialog(Context context) {
        super(context);
    }

    /**
     * Used from layouts through the setOnFocusChange attribute, and sends every focus change to
     * updateBorder.
     */
    @BindingAdapter("setOnFocusChange")
    public static void bindFocusListener(EditText box, final InputDialog dialog) {

        box.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                dialog.updateBorder(hasFocus);
            }
        });
    }

    public void updateBorder(boolean hasFocus)
    {
        borderDrawable.set((hasFocus)? R.drawable.edittext_white_focus : R.drawable.dialog_border);
    }

    public class ClickHandler implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
        }
    }

    public ClickHandler clickHandler;
}
