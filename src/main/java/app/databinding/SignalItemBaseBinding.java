/*
 * Declares the abstract binding contract for a Wi-Fi signal row. It has one bindable WifiNetwork
 * and an abstract setter for it, and the constructor stores the signal icon and text views from
 * the subclass's resolved slots.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.wifisetup.WifiNetwork;

public abstract class SignalItemBaseBinding extends ViewDataBinding {
    @Bindable
    protected com.telvelia.app.wifisetup.WifiNetwork mSignalInfo;

    public abstract void setSignalInfo(@Nullable WifiNetwork signalInfo);


    @NonNull
    public final android.widget.ImageView signalIcon;
    @NonNull
    public final TextView signalText;



    /**
     * Only the second and third view arguments are kept.
     */
    protected SignalItemBaseBinding(Object bindingComponent, View root, int localFieldCount, android.widget.ImageView rssi, android.widget.ImageView signalIcon, android.widget.TextView signalText) {
        super(bindingComponent, root, localFieldCount);
        this.signalIcon = signalIcon;
        this.signalText = signalText;

    }


}
