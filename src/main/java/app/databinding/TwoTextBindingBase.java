/*
 * Declares a binding base exposing a label and a value text view plus a bindable CameraItem,
 * leaving setInfo to the concrete binding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import telvelia.mvaas.app.CameraItem;

public abstract class TwoTextBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView valueText;
    @Bindable
    protected CameraItem info;

    /**
     * Of the four text views passed in, labelText and valueText become the public fields.
     */
    protected TwoTextBindingBase(Object bindingComponent, View root, int localFieldCount, TextView labelCaption, TextView labelText, TextView valueCaption, TextView valueText) {
        super(bindingComponent, root, localFieldCount);
        this.labelText = labelText;
        this.valueText = valueText;
    }

    public abstract void setInfo(@Nullable CameraItem CameraItem);
}
