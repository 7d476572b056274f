/*
 * Abstract binding for a layout with a ListView and an empty-state TextView, exposing two bindable
 * variables, an ObservableBoolean enabled flag and a WifiSetupModel item, which a generated
 * subclass applies to the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.wifisetup.WifiSetupModel;

public abstract class ListPanelBinding extends ViewDataBinding {
    @NonNull
    public final ListView listView;
    @NonNull
    public final TextView emptyView;
    @Bindable
    protected ObservableBoolean mEnabled;
    @Bindable
    protected WifiSetupModel mItem;

    protected ListPanelBinding(Object component, View v1, int num, TextView empty, ListView list, TextView text, RelativeLayout layout1) {
        super(component, v1, num);

        this.emptyView = empty;
        this.listView = list;
    }

    public abstract void setEnabled(@Nullable ObservableBoolean item);

    public abstract void setItem(@Nullable WifiSetupModel item);
}
