package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import telvelia.ivewer.app.devicelist.DeviceListViewModel;

/**
 * Abstract base of a layout binding. A subclass finds the views in the inflated layout, passes
 * them to this constructor and implements setDevice.
 */
public abstract class DeviceListBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView typeText;

    /**
     * Held for the subclass's bindings and set through setDevice, which accepts null.
     */
    @Bindable
    protected DeviceListViewModel mDevice;

    /**
     * Views are passed by position. Several parameters share a type, such as the TextViews and
     * RelativeLayouts, so passing two of them in the wrong order still compiles but binds the
     * wrong view.
     */
    protected DeviceListBindingBase(Object bindingComponent, View root, int localFieldCount
            , RelativeLayout headerLayout, TextView nameText, TextView ipText, ImageView ivThumb, Button connectButton
            , RecyclerView deviceList, RelativeLayout itemLayout, RelativeLayout editLayout, RelativeLayout statusLayout
            , TextView modelText, TextView statusText, TextView macText, RelativeLayout deleteLayout
            , TextView portText, ProgressBar progress, RelativeLayout rowLayout, RadioButton selectRadio
            , RadioGroup selectGroup, RadioButton connectRadio, TextView typeText, ImageView ivType, ImageView ivExpand) {
        // localFieldCount is the number of observable slots the subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.headerLayout = headerLayout;
        this.nameText = nameText;
        this.ipText = ipText;
        this.ivThumb = ivThumb;
        this.connectButton = connectButton;
        this.itemLayout = itemLayout;
        this.editLayout = editLayout;
        this.modelText = modelText;
        this.statusText = statusText;
        this.macText = macText;
        this.deleteLayout = deleteLayout;
        this.portText = portText;
        this.rowLayout = rowLayout;
        this.selectRadio = selectRadio;
        this.selectGroup = selectGroup;
        this.connectRadio = connectRadio;
        this.typeText = typeText;
        this.ivExpand = ivExpand;
    }

    /**
     * Accepts null.
     */
    public abstract void setDevice(@Nullable DeviceListViewModel device);

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView ipText;

    @NonNull
    public final ImageView ivThumb;

    @NonNull
    public final Button connectButton;

    @NonNull
    public final RelativeLayout itemLayout;

    @NonNull
    public final RelativeLayout editLayout;

    @NonNull
    public final TextView modelText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView macText;

    @NonNull
    public final RelativeLayout deleteLayout;

    @NonNull
    public final TextView portText;

    @NonNull
    public final RelativeLayout rowLayout;

    @NonNull
    public final RadioButton selectRadio;

    @NonNull
    public final RadioGroup selectGroup;

    @NonNull
    public final RadioButton connectRadio;

    @NonNull
    public final ImageView ivExpand;
}
