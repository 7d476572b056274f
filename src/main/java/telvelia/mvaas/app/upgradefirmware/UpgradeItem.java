package telvelia.mvaas.app.upgradefirmware;

import android.view.View;

import androidx.databinding.BindingAdapter;

/**
 * One row of the firmware upgrade list, as the upgrade_firmware_item binding reads it. Also holds
 * the binding adapter that the layouts use to set a background from a colour or drawable resource.
 */
public class UpgradeItem {
    public String name;
    public String status;
    public String error;
    public String newVersion;
    public int backgroundColor;
    public int errorVisibility = View.GONE;
    public int progressVisibility = View.GONE;

    /**
     * resId is a colour or drawable resource id; 0 removes the background.
     */
    @BindingAdapter("backgroundResource")
    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }
}
