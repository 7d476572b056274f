/*
 * Declares the abstract binding contract for a camera list row. It has two bindable variables, an
 * ObservableBoolean enabled state and a FragmentNavigator camera item, plus five non-null views
 * that a subclass resolves from the inflated layout and passes through the constructor. Subclasses
 * supply the setters that store the variables and schedule a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.wifisetup.FragmentNavigator;

public abstract class CameraItemBaseBinding extends ViewDataBinding {
    /**
     * CameraItemBinding reads this in its binding pass and treats null as false.
     */
    @Bindable
    protected ObservableBoolean mEnabledState;
    @Bindable
    protected com.telvelia.app.wifisetup.FragmentNavigator mCameraItem;

    public abstract void setEnabledState(@Nullable ObservableBoolean enabledState);
    public abstract void setCameraItem(@Nullable FragmentNavigator cameraItem);


    @NonNull
    public final TextView titleText;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final android.widget.ImageView thumbnail;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView statusText;



    /**
     * Only the five views are kept. localFieldCount tells ViewDataBinding how many observable
     * slots the subclass registers; CameraItemBinding asks for one.
     */
    protected CameraItemBaseBinding(Object bindingComponent, View root, int localFieldCount, android.widget.TextView titleText, android.widget.RelativeLayout container, android.widget.ImageView thumbnail, android.widget.TextView nameText, android.widget.TextView statusText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.container = container;
        this.thumbnail = thumbnail;
        this.nameText = nameText;
        this.statusText = statusText;

    }


}
