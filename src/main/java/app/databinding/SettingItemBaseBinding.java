/*
 * Declares the abstract binding contract for a settings row. It has two bindable variables, a
 * SetupActivity and a FragmentNavigator, each with an abstract setter, and five non-null views
 * kept from the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.wifisetup.FragmentNavigator;
import com.telvelia.app.wifisetup.SetupActivity;

public abstract class SettingItemBaseBinding extends ViewDataBinding {
    @Bindable
    protected com.telvelia.app.wifisetup.SetupActivity mSettingItem;
    @Bindable
    protected com.telvelia.app.wifisetup.FragmentNavigator mCameraItem;

    /**
     * Both setters accept null.
     */
    public abstract void setSettingItem(@Nullable SetupActivity settingItem);
    public abstract void setCameraItem(@Nullable FragmentNavigator cameraItem);


    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final android.widget.ImageView thumbnail;
    @NonNull
    public final TextView statusText;



    /**
     * Stores the title, subtitle, container, thumbnail and status views in the public fields of
     * the same names. localFieldCount is forwarded for the subclass's observable slots.
     */
    protected SettingItemBaseBinding(Object bindingComponent, View root, int localFieldCount, android.widget.TextView titleText, android.widget.TextView subtitleText, android.widget.RelativeLayout container, android.widget.ImageView thumbnail, android.widget.TextView statusText, android.widget.TextView actionText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.container = container;
        this.thumbnail = thumbnail;
        this.statusText = statusText;

    }


}
