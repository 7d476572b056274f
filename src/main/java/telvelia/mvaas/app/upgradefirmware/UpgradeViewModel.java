/*
 * Holds the observable state the upgrade screen binds to and turns its clicks into calls on
 * FirmwareUpgradeManager. The single and all buttons only store a pending action and show a
 * confirmation prompt. Confirm runs that action, and cancel only hides the prompt. refresh
 * recomputes the selection count, progress visibility and whether upgrading is allowed from the
 * manager's device list.
 */
package telvelia.mvaas.app.upgradefirmware;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;

import telvelia.ezconnect.app.R;

public class UpgradeViewModel extends BaseObservable {
    public ObservableInt progressVisible = new ObservableInt(View.GONE);
    /**
     * Set to 1.0 when actions are enabled and back to 0.4 when disabled, by setActionEnabled.
     */
    public ObservableFloat actionAlpha = new ObservableFloat(0.4f);
    /**
     * Holds a colour resource id, not a colour; bindTextColor resolves it.
     */
    public ObservableInt buttonColor = new ObservableInt(R.color.button_bg);
    public ObservableInt summaryVisible = new ObservableInt(View.GONE);
    public ObservableField<String> countText = new ObservableField<>("");
    public ObservableInt listVisible = new ObservableInt(View.GONE);
    public ObservableInt actionsVisible = new ObservableInt(View.GONE);
    public ObservableInt confirmVisible = new ObservableInt(View.GONE);
    public SingleUpgradeClickListener singleClickListener = new SingleUpgradeClickListener();
    public AllUpgradeClickListener allClickListener = new AllUpgradeClickListener();
    public ConfirmClickListener confirmClickListener = new ConfirmClickListener();
    public CancelClickListener cancelClickListener = new CancelClickListener();
    private boolean upgradeEnabled = false;
    private boolean actionEnabled = false;
    /**
     * -1 means nothing pending, 0 upgrade selected devices, 1 upgrade all. It is set by the two
     * button listeners and reset after confirm.
     */
    public int pendingAction = -1;
    public Context context;

    public UpgradeViewModel(Context context) {
        this.context = context;
    }

    /**
     * Resolves the resource id through the view model's context, so a layout passes buttonColor
     * and the model together.
     */
    @BindingAdapter({"android:textColor", "app:viewModel"})
    public static void bindTextColor(TextView view, int colorResId, UpgradeViewModel viewModel) {
        view.setTextColor(viewModel.context.getResources().getColor(colorResId));
    }

    @Bindable
    public boolean getActionEnabled() {
        return actionEnabled;
    }

    @Bindable
    public boolean getUpgradeEnabled() {
        return upgradeEnabled;
    }

    /**
     * Shows the list and sets the manager's mode to 2.
     */
    public void openUpgradeList() {
        listVisible.set(View.VISIBLE);
        FirmwareUpgradeManager.getInstance(context).setMode(2);
    }

    /*
    ViewModel binding
     */
    public class SingleUpgradeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pendingAction = 0;
            confirmVisible.set(View.VISIBLE);
        }
    }

    public class AllUpgradeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pendingAction = 1;
            confirmVisible.set(View.VISIBLE);
        }
    }

    public class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With pendingAction at -1 no upgrade starts, but the steps below still show progress,
            // disable upgrading and hide the prompt.
            switch (pendingAction) {
                case 0:
                    FirmwareUpgradeManager.getInstance(context).startUpgrades();
                    break;
                case 1:
                    FirmwareUpgradeManager.getInstance(context).upgradeAll();
                    break;
            }
            setProgressVisible(true);
            setUpgradeEnabled(false);
            confirmVisible.set(View.GONE);
            pendingAction = -1;
        }
    }

    public class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            confirmVisible.set(View.GONE);
        }
    }

    public void setActionEnabled(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
        actionAlpha.set(actionEnabled ? 1.0f : 0.4f);
        // generated binding id of actionEnabled
        notifyPropertyChanged(16);
    }

    public void setUpgradeEnabled(boolean upgradeEnabled) {
        this.upgradeEnabled = upgradeEnabled;
        buttonColor.set(upgradeEnabled ? R.color.button_bg : R.color.button_disable);
        // generated binding id of upgradeEnabled
        notifyPropertyChanged(49);
    }

    public void setProgressVisible(boolean visible) {
        progressVisible.set(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Progress shows while any device has status 1 or 2. Upgrading is enabled only if the list is
     * non-empty and no device has status 1 or 2. For example, statuses [3, 4] hide progress and
     * enable upgrading, while [1, 4] show progress and disable it.
     */
    public void refresh() {
        int selected = FirmwareUpgradeManager.getInstance(context).countSelected();
        if (selected == 0) {
            setActionEnabled(false);
            summaryVisible.set(View.GONE);
        } else {
            setActionEnabled(true);
            countText.set(String.valueOf(selected));
            summaryVisible.set(View.VISIBLE);
        }
        int upgrading = FirmwareUpgradeManager.getInstance(context).countUpgrading();
        int reconnecting = FirmwareUpgradeManager.getInstance(context).countChecking();
        if (upgrading == 0 && reconnecting == 0) {
            setProgressVisible(false);
        } else {
            setProgressVisible(true);
        }
        if (FirmwareUpgradeManager.getInstance(context).getDevices().size() == 0) {
            setUpgradeEnabled(false);
        } else {
            boolean upgradeAll = true;
            for (DeviceUpgrade d : FirmwareUpgradeManager.getInstance(context).getDevices()) {
                if (d.status == 1 || d.status == 2) {
                    upgradeAll = false;
                }
            }
            setUpgradeEnabled(upgradeAll);
        }
    }

}
