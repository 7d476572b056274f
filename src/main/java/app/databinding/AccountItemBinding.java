/*
 * Declares the abstract data-binding holder for an account list item, which owns two included
 * layout bindings (a toolbar header and a message content area) and the account model they
 * display. A concrete subclass supplies the view wiring and applies the model when setAccountItem
 * is called.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import telvelia.mvaas.app.account.AccountViewModel;

public abstract class AccountItemBinding extends ViewDataBinding {
    @NonNull
    public final MessageLayoutBinding contentBinding;
    @NonNull
    public final DeviceHeaderBinding toolbarBinding;
    @Bindable
    protected AccountViewModel mAccountItem;

    /**
     * Only the two included bindings are stored; relativeLayout and iconView are accepted and
     * dropped.
     */
    protected AccountItemBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout relativeLayout, ImageView iconView, DeviceHeaderBinding toolbarBinding, MessageLayoutBinding contentBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarBinding = toolbarBinding;
        // Links each included binding to this one, so the include is treated as part of this
        // binding instead of standing alone.
        setContainedBinding(this.toolbarBinding);
        this.contentBinding = contentBinding;
        setContainedBinding(this.contentBinding);
    }

    /**
     * The setter is setAccountItem and the protected field mAccountItem, as the subclass assigns
     * it.
     */
    public abstract void setAccountItem(@Nullable AccountViewModel item);
}
