/*
 * Defines an abstract binding base for a simple row. It stores only the RelativeLayout passed as
 * rootLayout, and forwards the binding component, root and observable-slot count to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    protected SimpleItemBaseBinding(Object bindingComponent, View root, int localFieldCount, android.widget.ImageView icon, android.view.View longDivider, android.widget.RelativeLayout rootLayout, android.view.View shortDivider, android.widget.TextView textMenu) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;

    }


}
