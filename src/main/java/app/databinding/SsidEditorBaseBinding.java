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

/**
 * The bindable variable is an ObservableBoolean rather than a plain boolean, so a subclass can
 * register on it and react when its value flips, not only when it is replaced.
 */
public abstract class SsidEditorBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RelativeLayout containerLayout;
    @NonNull
    public final LinearLayout rowLayout;
    @NonNull
    public final EditText inputText;
    @NonNull
    public final TextView summaryText;
    @Bindable
    protected ObservableBoolean enabled;

    protected SsidEditorBaseBinding(Object bindingComponent, View root, int localFieldCount
        , TextView titleText
        , RelativeLayout containerLayout
        , LinearLayout rowLayout
        , EditText inputText
        , TextView summaryText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.containerLayout = containerLayout;
        this.rowLayout = rowLayout;
        this.inputText = inputText;
        this.summaryText = summaryText;
    }

    /**
     * Null is accepted here.
     */
    public abstract void setEnabled(@Nullable ObservableBoolean Enabled);

}
