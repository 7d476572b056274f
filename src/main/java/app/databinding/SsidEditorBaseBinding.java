/*
 * Base class for an SSID editor binding. It holds five views and a bindable ObservableBoolean
 * named enabled, and leaves setEnabled abstract for a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

public abstract class SsidEditorBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView submitButton;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final LinearLayout editorContainer;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final TextView ssidText;
    /**
     * Stored as the observable object itself rather than its boolean value, and replaced only
     * through setEnabled.
     */
    @Bindable
    protected ObservableBoolean enabled;

    /**
     * Fields are filled by position: the titleText parameter is stored in submitButton, inputText
     * in passwordInput, and summaryText in ssidText.
     */
    protected SsidEditorBaseBinding(Object bindingComponent, View root, int localFieldCount
        , TextView titleText
        , RelativeLayout containerLayout
        , LinearLayout rowLayout
        , EditText inputText
        , TextView summaryText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = titleText;
        this.container = containerLayout;
        this.editorContainer = rowLayout;
        this.passwordInput = inputText;
        this.ssidText = summaryText;
    }

    public abstract void setEnabled(@Nullable ObservableBoolean Enabled);

}
