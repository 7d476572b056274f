/*
 * Abstract binding whose layout includes two other bound layouts, a header and a message area,
 * plus a search EditText field.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBinding extends ViewDataBinding {
    @NonNull
    public final MessageLayoutBinding contentBinding;
    @NonNull
    public final DeviceHeaderBinding toolbar;
    @NonNull
    public final EditText searchInput;

    protected ToolbarBinding(Object component, View root, int localFieldCount, RelativeLayout relativeLayout, DeviceHeaderBinding titleText, EditText portInput, MessageLayoutBinding actionText) {
        super(component, root, localFieldCount);
        this.toolbar = titleText;
        // Marking each included binding as contained makes its rebind requests go through this
        // binding rather than being scheduled on their own.
        setContainedBinding(this.toolbar);
        this.searchInput = portInput;
        this.contentBinding = actionText;
        setContainedBinding(this.contentBinding);
    }
}
