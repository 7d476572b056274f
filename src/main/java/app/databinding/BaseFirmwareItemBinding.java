/*
 * Abstract binding base for a firmware row. A subclass passes the views it located in the inflated
 * layout into the constructor, which keeps them as public final fields for direct use. An
 * UpgradeViewModel reaches the subclass's bindings through setFirmwareState and the Bindable
 * mFirmwareState field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import telvelia.mvaas.app.upgradefirmware.UpgradeViewModel;

public abstract class BaseFirmwareItemBinding extends ViewDataBinding {

    protected BaseFirmwareItemBinding(Object bindingComponent, View root, int localFieldCount
            , RelativeLayout rowLayout, Button cancelButton, ImageView statusImage, RelativeLayout progressLayout, ProgressBar progressBar
            , RelativeLayout statusLayout, RecyclerView firmwareList, Button upgradeButton, TextView titleText) {
        // Java requires the super call first. ViewDataBinding records the root and sizes its
        // observable slots from localFieldCount before any view reference is stored.
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
        this.statusImage = statusImage;
        this.progressLayout = progressLayout;
        this.statusLayout = statusLayout;
        this.firmwareList = firmwareList;
        this.upgradeButton = upgradeButton;
        this.titleText = titleText;
    }

    /**
     * Null is accepted, so bindings that read the firmware state must handle its absence.
     */
    public abstract void setFirmwareState(@Nullable UpgradeViewModel firmwareState);

    /**
     * Bindable lets notifyPropertyChanged report changes of this variable to observers of the
     * binding.
     */
    @Bindable
    protected UpgradeViewModel mFirmwareState;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final ImageView statusImage;

    @NonNull
    public final RelativeLayout progressLayout;

    @NonNull
    public final RelativeLayout statusLayout;

    @NonNull
    public final RecyclerView firmwareList;

    @NonNull
    public final Button upgradeButton;

    @NonNull
    public final TextView titleText;
}
