/*
 * Abstract binding base for a layout with a settings icon, a privacy row and two text views. A
 * subclass passes in the views it found, and these are kept as public final fields. A view model
 * arrives through the abstract setSettings, with mSettings as its Bindable field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.AboutViewModel;

public abstract class AboutBinding extends ViewDataBinding {

    protected AboutBinding(Object bindingComponent, View root, int localFieldCount, ImageView imgSettingIcon,
             TextView txtPrivacy, LinearLayout btnPrivacy, TextView txtSubtitle) {
        super(bindingComponent, root, localFieldCount);
        this.imgSettingIcon = imgSettingIcon;
        this.txtPrivacy = txtPrivacy;
        this.btnPrivacy = btnPrivacy;
        this.txtSubtitle = txtSubtitle;
    }

    /**
     * Null is allowed, so anything bound to the settings must cope with having no view model.
     */
    public abstract void setSettings(@Nullable AboutViewModel settings);

    @Bindable
    protected AboutViewModel mSettings;

    @NonNull
    public final ImageView imgSettingIcon;

    @NonNull
    public final TextView txtPrivacy;

    @NonNull
    public final LinearLayout btnPrivacy;

    @NonNull
    public final TextView txtSubtitle;
}
