/*
 * Declares the views and bindable model shared by generated bindings of a device-edit layout:
 * title, status, summary, hint and footer texts, an icon, two linear layouts and five text inputs
 * for name, host, port, password and an extra value. A subclass inflates the layout, passes the
 * found views to the constructor, and implements setData to push a DeviceEditViewModel into those
 * views.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.DeviceEditViewModel;

public abstract class ItemDetailBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final TextView actionView;
    @NonNull
    public final EditText extraInput;
    @NonNull
    public final TextView footerView;
    @NonNull
    public final EditText hostInput;
    @NonNull
    public final TextView hintView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final EditText portInput;
    @Bindable
    protected DeviceEditViewModel data;
    @NonNull
    public final LinearLayout subtitleLayout;
    @NonNull
    public final TextView summaryView;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final TextView titleView;

    protected ItemDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, LinearLayout subtitleLayout, ImageView iconView, LinearLayout innerLayout, LinearLayout actionLayout, TextView summaryView, ImageView statusIcon, EditText nameInput, TextView statusView, TextView hintView, EditText portInput, EditText hostInput, EditText passwordInput, TextView footerView, RelativeLayout extraView, EditText extraInput, TextView actionView) {
        // The local field count tells the base class how many observable objects a subclass may
        // register for change callbacks.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.subtitleLayout = subtitleLayout;
        this.iconView = iconView;
        this.actionLayout = actionLayout;
        this.summaryView = summaryView;
        this.nameInput = nameInput;
        this.statusView = statusView;
        this.hintView = hintView;
        this.portInput = portInput;
        this.hostInput = hostInput;
        this.passwordInput = passwordInput;
        this.footerView = footerView;
        this.extraInput = extraInput;
        this.actionView = actionView;
    }

    public abstract void setData(@Nullable DeviceEditViewModel model);
}
