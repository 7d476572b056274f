/*
 * Declares an abstract binding whose layout state depends on one observable enabled flag; a
 * concrete subclass applies the flag when setEnabled is called.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

public abstract class FrameBinding extends ViewDataBinding {
    @Bindable
    protected ObservableBoolean mEnabled;

    /**
     * The FrameLayout argument is accepted but not stored.
     */
    protected FrameBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout view) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setEnabled(@Nullable ObservableBoolean enabled);
}
