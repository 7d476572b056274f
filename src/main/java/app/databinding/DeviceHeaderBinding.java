/*
 * Holds typed references to a header layout's views (two text views, an image and the root
 * relative layout) so callers reach them without view lookups. It declares no bindable variables,
 * so it only exposes views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DeviceHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Subclasses pass the views in already looked up. The base class receives the component, root
     * and observable-field count before the fields are stored.
     */
    protected DeviceHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView labelText
        , TextView valueText
        , ImageView iconView
        , RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelText = labelText;
        this.valueText = valueText;
        this.iconView = iconView;
        this.rootLayout = rootLayout;
    }
}
