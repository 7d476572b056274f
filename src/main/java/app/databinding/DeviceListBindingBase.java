/*
 * Holds references to the views of a device list screen for code that drives them directly. These
 * include status, error, empty and cancel panels, a scan button, share and header images, and an
 * on/off mode radio group. It also keeps a DeviceListViewModel slot for the subclass's bindings.
 * Because every view field is final and assigned only in the constructor, the views must already
 * be found when a subclass calls it.
 */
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
 * them to this constructor and implements setViewModel.
 */
public abstract class DeviceListBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView searchText;

    /**
     * Held for the subclass's bindings and set through setViewModel, which accepts null.
     */
    @Bindable
    protected DeviceListViewModel viewModel;

    /**
     * Java requires the super call first, where ViewDataBinding records the root and sizes its
     * observable slots from localFieldCount. The long view list must come in exactly this
     * parameter order: many neighbouring parameters share a type, so a swap still compiles but
     * stores the wrong view.
     */
    protected DeviceListBindingBase(Object bindingComponent, View root, int localFieldCount
            , RelativeLayout emptyLayout, TextView backText, TextView showText, ImageView shareImage, Button scanButton
            , RecyclerView deviceList, RelativeLayout rootLayout, RelativeLayout listLayout, RelativeLayout statusLayout
            , TextView detailText, TextView cancelLabelText, TextView messageText, RelativeLayout errorLayout
            , TextView statusText, ProgressBar progress, RelativeLayout cancelLayout, RadioButton modeOffButton
            , RadioGroup modeGroup, RadioButton modeOnButton, TextView searchText, ImageView ivType, ImageView headerImage) {
        super(bindingComponent, root, localFieldCount);
        this.emptyLayout = emptyLayout;
        this.backText = backText;
        this.showText = showText;
        this.shareImage = shareImage;
        this.scanButton = scanButton;
        this.rootLayout = rootLayout;
        this.listLayout = listLayout;
        this.detailText = detailText;
        this.cancelLabelText = cancelLabelText;
        this.messageText = messageText;
        this.errorLayout = errorLayout;
        this.statusText = statusText;
        this.cancelLayout = cancelLayout;
        this.modeOffButton = modeOffButton;
        this.modeGroup = modeGroup;
        this.modeOnButton = modeOnButton;
        this.searchText = searchText;
        this.headerImage = headerImage;
    }

    /**
     * Null is allowed, so anything bound to viewModel must cope with its absence.
     */
    public abstract void setViewModel(@Nullable DeviceListViewModel viewModel);

    @NonNull
    public final RelativeLayout emptyLayout;

    @NonNull
    public final TextView backText;

    @NonNull
    public final TextView showText;

    @NonNull
    public final ImageView shareImage;

    @NonNull
    public final Button scanButton;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout listLayout;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView cancelLabelText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final RelativeLayout errorLayout;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final RelativeLayout cancelLayout;

    @NonNull
    public final RadioButton modeOffButton;

    @NonNull
    public final RadioGroup modeGroup;

    @NonNull
    public final RadioButton modeOnButton;

    @NonNull
    public final ImageView headerImage;
}
