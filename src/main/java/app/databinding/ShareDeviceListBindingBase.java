/*
 * Declares the views and the bindable ShareDeviceListController that bindings of a share-device
 * list layout expose, leaving setController to the subclass that binds it.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import telvelia.mvaas.app.ShareDeviceListController;

public abstract class ShareDeviceListBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final LinearLayout buttonContainer;
    @NonNull
    public final TextView footer;
    @NonNull
    public final ListView deviceList;
    @Bindable
    protected ShareDeviceListController mController;

    /**
     * Parameters map onto differently named fields: titleText to title, subtitleText to subtitle
     * and footerText to footer, while buttonContainer and deviceList keep their names.
     */
    protected ShareDeviceListBindingBase(Object bindingComponent, View root, int localFieldCount, RelativeLayout headerLayout, TextView titleText, TextView subtitleText, LinearLayout listContainer, LinearLayout buttonContainer, TextView footerText, ListView deviceList, TextView emptyText) {
        super(bindingComponent, root, localFieldCount);
        this.title = titleText;
        this.subtitle = subtitleText;
        this.buttonContainer = buttonContainer;
        this.footer = footerText;
        this.deviceList = deviceList;
    }

    public abstract void setController(@Nullable ShareDeviceListController ShareDeviceListController);
}
