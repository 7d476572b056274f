/*
 * Abstract binding for an overlay layout that keeps a single FrameLayout container as a public
 * field, with the views supplied to the constructor by the inflating subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class OverlayBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;

    protected OverlayBinding(Object component, View root, int localFieldCount, ImageView actionView, ImageView summaryView, LinearLayout subtitleLayout, FrameLayout container) {
        super(component, root, localFieldCount);
        this.container = container;
    }
}
