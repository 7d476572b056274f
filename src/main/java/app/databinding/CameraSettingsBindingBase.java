/*
 * Declares the view fields and bindable IrCutControlModel shared by bindings of a camera settings
 * layout, leaving setSettings to the concrete subclass. The constructor stores three layouts,
 * three icons and two included bindings, and registers each included binding with this one.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import telvelia.mvaas.app.camerasettings.IrCutControlModel;

public abstract class CameraSettingsBindingBase extends ViewDataBinding {
    @NonNull
    public final RelativeLayout upperLayout;
    @NonNull
    public final RelativeLayout middleLayout;
    @NonNull
    public final RelativeLayout lowerLayout;
    @NonNull
    public final ImageView firstIcon;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final ImageView thirdIcon;
    @Bindable
    protected IrCutControlModel settings;
    @NonNull
    public final DeviceHeaderBinding firstContainer;
    @NonNull
    public final LoadingOverlayBinding secondContainer;

    /**
     * Layout fields are filled in shifted order: apLayout becomes upperLayout, ssidLayout becomes
     * middleLayout, and the parameter named upperLayout becomes lowerLayout.
     */
    protected CameraSettingsBindingBase(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, RelativeLayout apLayout, RelativeLayout ssidLayout, RelativeLayout upperLayout, View ssidButton, View button, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, DeviceHeaderBinding firstContainer, LoadingOverlayBinding secondContainer) {
        super(bindingComponent, root, localFieldCount);
        this.upperLayout = apLayout;
        this.middleLayout = ssidLayout;
        this.lowerLayout = upperLayout;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.firstContainer = firstContainer;
        // Attaches the included binding to this one so it is rebound together with it; the same is
        // done for secondContainer below.
        setContainedBinding(firstContainer);
        this.secondContainer = secondContainer;
        setContainedBinding(secondContainer);
    }

    public abstract void setSettings(@Nullable IrCutControlModel ssidControlModel);
}
