/*
 * Holds the two text views and the bindable infoActivity variable for InfoActivityBinding, which
 * fills them from its slot array and implements setInfoActivity to mark the variable dirty and
 * rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.InfoActivity;

public abstract class InfoActivityBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView valueText;
    /**
     * Changed only through setInfoActivity, so that its dirty bit is set.
     */
    @Bindable
    protected InfoActivity infoActivity;

    protected InfoActivityBindingBase(Object bindingComponent, View root, int localFieldCount
        , TextView titleText
        , TextView valueText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.valueText = valueText;
    }

    public abstract void setInfoActivity(@Nullable InfoActivity InfoActivity);

}
