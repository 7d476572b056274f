/*
 * Binds a MuteSettingsViewModel to a mute settings screen. Five observables from the model drive a
 * container's visibility, two texts, a timer view's visibility and a switch's checked state, while
 * the model's click handlers and static typeface and touch helpers are attached to views. Each
 * observable is registered at a slot from 0 to 4. When one changes, onFieldChange turns its slot
 * into a dirty bit, and executeBindings rereads only the observables whose bit, the model bit 0x20
 * or the full bit 0x40 is set. The switch is two-way: an inverse listener writes the user's toggle
 * back into muteEnabled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.telvelia.app.MuteSettingsViewModel;

import telvelia.ezconnect.app.R;

public class GeneralSettingsBinding extends SwitchSettingBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // action_bar and arrow_night_view fill slots 11 and 12, which become the first two views
    // handed to the base class.
    sViewsWithIds.put(R.id.action_bar, 11);
    sViewsWithIds.put(R.id.arrow_night_view, 12);
  }
  @NonNull
  private final RelativeLayout mboundView0;
  @NonNull
  private final TextView mboundView7;
  @NonNull
  private final RelativeLayout mboundView9;

  public GeneralSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 slots: 0 to 10 hold views with bindings or tags, and 11 and 12 come from the id table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private GeneralSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 5 is the number of observable slots, matching cases 0 to 4 in onFieldChange.
    super(bindingComponent, root, 5
        , (RelativeLayout) bindings[11]
        , (ImageView) bindings[12]
        , (RelativeLayout) bindings[2]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (RelativeLayout) bindings[8]
        , (Switch) bindings[6]
        , (TextView) bindings[1]
        , (Button) bindings[10]
        );
    // Slots 0, 7 and 9 take bindings but are not exposed by the base class, so they are held here.
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView7 = (TextView) bindings[7];
    this.mboundView7.setTag(null);
    this.mboundView9 = (RelativeLayout) bindings[9];
    this.mboundView9.setTag(null);
    this.item.setTag(null);
    this.rightText.setTag(null);
    this.itemName.setTag(null);
    this.itemTitle.setTag(null);
    this.rightView.setTag(null);
    this.toggleSwitch.setTag(null);
    this.headerText.setTag(null);
    this.actionButton.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x40 is the full-refresh bit. It appears in every mask in executeBindings, and alone it
        // gates installation of the switch's inverse listener.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 51 is the only variable id this layout accepts; any other id returns false.
    if (51 == variableId) {
      setSettings((MuteSettingsViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setSettings(@Nullable MuteSettingsViewModel Settings) {
    this.mSettings = Settings;
    synchronized(this) {
      // The model bit 0x20 is in every mask except the lone 0x40 check. Replacing the model
      // therefore rereads all five observables and the click handlers, but does not reinstall the
      // switch listener.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(51);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration in executeBindings, so the case numbers
    // must stay in step with those calls.
    switch (localFieldId) {
      case 0 :
        return onOptionsVisibilityChanged((ObservableInt) object, fieldId);
      case 1 :
        return onMuteTimeTextChanged((ObservableField<String>) object, fieldId);
      case 2 :
        return onTimerVisibilityChanged((ObservableInt) object, fieldId);
      case 3 :
        return onMuteEnabledChanged((ObservableBoolean) object, fieldId);
      case 4 :
        return onMuteStatusChanged((ObservableField<String>) object, fieldId);
    }
    return false;
  }
  /**
   * fieldId 0 means the observable's whole value changed; only then is bit 0x1 set and true
   * returned. Any other id is ignored.
   */
  private boolean onOptionsVisibilityChanged(ObservableInt settingsOptionsVisibility, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Same pattern as above: a whole-value change of the mute time label sets bit 0x2.
   */
  private boolean onMuteTimeTextChanged(ObservableField<String> settingsMuteTimeText, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * A timer visibility change sets bit 0x4.
   */
  private boolean onTimerVisibilityChanged(ObservableInt settingsTimerVisibility, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * A muteEnabled change sets bit 0x8. This is also how a write from the inverse listener comes
   * back into the switch.
   */
  private boolean onMuteEnabledChanged(ObservableBoolean settingsMuteEnabled, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * A mute status change sets bit 0x10.
   */
  private boolean onMuteStatusChanged(ObservableField<String> settingsMuteStatus, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // These defaults apply when the model or an observable is null: null texts, an unchecked
    // switch, and visibility 0, which is View.VISIBLE.
    String androidTextViewTextSettingsMuteStatusGet = null;
    int settingsOptionsVisibilityValue = 0;
    String androidTextViewTextSettingsMuteTimeTextGet = null;
    ObservableInt settingsTimerVisibility = null;
    MuteSettingsViewModel.ResetMuteClick settingsResetMuteClickJavaLangObjectNullSettingsResetMuteClick = null;
    int settingsTimerVisibilityGet = 0;
    ObservableInt settingsOptionsVisibility = null;
    ObservableBoolean settingsMuteEnabled = null;
    boolean settingsMuteEnabledGet = false;
    ObservableField<String> settingsMuteTimeText = null;
    ObservableField<String> settingsMuteStatus = null;
    MuteSettingsViewModel.OpenMuteOptionsClick settingsOpenMuteOptionsClickJavaLangObjectNullSettingsOpenMuteOptionsClick = null;
    MuteSettingsViewModel settings = mSettings;

    // 0x7f covers all seven bits; when none is set, nothing is read from the model.
    if ((dirtyFlags & 0x7fL) != 0) {


        // 0x61 is the options bit 0x1, the model bit 0x20 or the full bit 0x40.
        if ((dirtyFlags & 0x61L) != 0) {

                if (settings != null) {
                    // read settings.optionsVisibility
                    settingsOptionsVisibility = settings.optionsVisibility;
                }
                // Called even with null. This drops the listener on a previous model's observable
                // and attaches one to the new observable, which is what routes later changes to
                // slot 0.
                updateRegistration(0, settingsOptionsVisibility);


                if (settingsOptionsVisibility != null) {
                    // read settings.optionsVisibility.get()
                    settingsOptionsVisibilityValue = settingsOptionsVisibility.get();
                }
        }
        // 0x62: the mute time label bit 0x2 plus the model and full bits.
        if ((dirtyFlags & 0x62L) != 0) {

                if (settings != null) {
                    // read settings.muteTimeLabel
                    settingsMuteTimeText = settings.muteTimeLabel;
                }
                updateRegistration(1, settingsMuteTimeText);


                if (settingsMuteTimeText != null) {
                    // read settings.muteTimeLabel.get()
                    androidTextViewTextSettingsMuteTimeTextGet = settingsMuteTimeText.get();
                }
        }
        // 0x64: the timer visibility bit 0x4 plus the model and full bits.
        if ((dirtyFlags & 0x64L) != 0) {

                if (settings != null) {
                    // read settings.timerVisibility
                    settingsTimerVisibility = settings.timerVisibility;
                }
                updateRegistration(2, settingsTimerVisibility);


                if (settingsTimerVisibility != null) {
                    // read settings.timerVisibility.get()
                    settingsTimerVisibilityGet = settingsTimerVisibility.get();
                }
        }
        // 0x68: the muteEnabled bit 0x8 plus the model and full bits.
        if ((dirtyFlags & 0x68L) != 0) {

                if (settings != null) {
                    // read settings.muteEnabled
                    settingsMuteEnabled = settings.muteEnabled;
                }
                updateRegistration(3, settingsMuteEnabled);


                if (settingsMuteEnabled != null) {
                    // read settings.muteEnabled.get()
                    settingsMuteEnabledGet = settingsMuteEnabled.get();
                }
        }
        // 0x70: the mute status bit 0x10 plus the model and full bits.
        if ((dirtyFlags & 0x70L) != 0) {

                if (settings != null) {
                    // read settings.muteStatus
                    settingsMuteStatus = settings.muteStatus;
                }
                updateRegistration(4, settingsMuteStatus);


                if (settingsMuteStatus != null) {
                    // read settings.muteStatus.get()
                    androidTextViewTextSettingsMuteStatusGet = settingsMuteStatus.get();
                }
        }
        // The click handlers are plain fields, not observables, so they are reread only when the
        // model is replaced or on a full refresh.
        if ((dirtyFlags & 0x60L) != 0) {


                if (settings != null) {
                    // read settings.openMuteOptionsClick
                    settingsOpenMuteOptionsClickJavaLangObjectNullSettingsOpenMuteOptionsClick = settings.openMuteOptionsClick;
                    // read settings.resetMuteClick
                    settingsResetMuteClickJavaLangObjectNullSettingsResetMuteClick = settings.resetMuteClick;
                }
        }
    }
    // The static helpers receive the model as it is, including null.
    if ((dirtyFlags & 0x60L) != 0) {
        MuteSettingsViewModel.bindTypeface(this.mboundView7, settings);
        MuteSettingsViewModel.bindTouchListener(this.mboundView9, settings);
        this.item.setOnClickListener(settingsOpenMuteOptionsClickJavaLangObjectNullSettingsOpenMuteOptionsClick);
        MuteSettingsViewModel.bindTypeface(this.rightText, settings);
        MuteSettingsViewModel.bindTypeface(this.itemName, settings);
        MuteSettingsViewModel.bindTypeface(this.itemTitle, settings);
        MuteSettingsViewModel.bindTouchListener(this.rightView, settings);
        MuteSettingsViewModel.bindTypeface(this.toggleSwitch, settings);
        MuteSettingsViewModel.bindTypeface(this.headerText, settings);
        this.actionButton.setOnClickListener(settingsResetMuteClickJavaLangObjectNullSettingsResetMuteClick);
    }
    if ((dirtyFlags & 0x61L) != 0) {
        this.mboundView9.setVisibility(settingsOptionsVisibilityValue);
    }
    if ((dirtyFlags & 0x62L) != 0) {
        // TextViewBindingAdapter.setText returns early when the text is unchanged, which avoids
        // needless relayouts.
        TextViewBindingAdapter.setText(this.rightText, androidTextViewTextSettingsMuteTimeTextGet);
    }
    if ((dirtyFlags & 0x70L) != 0) {
        TextViewBindingAdapter.setText(this.itemName, androidTextViewTextSettingsMuteStatusGet);
    }
    if ((dirtyFlags & 0x64L) != 0) {
        this.rightView.setVisibility(settingsTimerVisibilityGet);
    }
    if ((dirtyFlags & 0x68L) != 0) {
        // The adapter calls setChecked only when the state differs. A value written back by the
        // inverse listener therefore returns here as a no-op instead of looping.
        CompoundButtonBindingAdapter.setChecked(this.toggleSwitch, settingsMuteEnabledGet);
    }
    if ((dirtyFlags & 0x40L) != 0) {
        // Runs only on the full bit, so the inverse listener is installed once. Because the
        // listener reads mSettings when it fires, it still targets a model set later.
        CompoundButtonBindingAdapter.setListeners(this.toggleSwitch, null, checkedListener);
    }
  }
  /**
   * Reads the switch's state after the user toggles it and stores it into the current model's
   * muteEnabled. If the model or the field is null, nothing is written.
   */
  private InverseBindingListener checkedListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of settings.muteEnabled.get()
      //         is settings.muteEnabled.set((boolean) callbackArg_0)
      boolean callbackArg_0 = toggleSwitch.isChecked();
      // settings
      MuteSettingsViewModel settings = mSettings;
      // settings != null
      boolean settingsJavaLangObjectNull = false;
      // settings.muteEnabled
      ObservableBoolean settingsMuteEnabled = null;
      // settings.muteEnabled != null
      boolean settingsMuteEnabledJavaLangObjectNull = false;



      settingsJavaLangObjectNull = (settings) != (null);
      if (settingsJavaLangObjectNull) {


          settingsMuteEnabled = settings.muteEnabled;

          settingsMuteEnabledJavaLangObjectNull = (settingsMuteEnabled) != (null);
      }
      if (settingsMuteEnabledJavaLangObjectNull) {




          // Setting the observable triggers onMuteEnabledChanged and bit 0x8. The next pass calls
          // setChecked with the value the switch already has.
          settingsMuteEnabled.set(((boolean) (callbackArg_0)));
      }
    }
  };
  /**
   * Starts with all bits set until the constructor's invalidateAll sets 0x40.
   */
  private  long mDirtyFlags = -1L;
  /* flag mapping
        flag 0 (0x1L): settings.optionsVisibility
        flag 1 (0x2L): settings.muteTimeLabel
        flag 2 (0x4L): settings.timerVisibility
        flag 3 (0x8L): settings.muteEnabled
        flag 4 (0x10L): settings.muteStatus
        flag 5 (0x20L): settings
        flag 6 (0x40L): null
    flag mapping end*/
}
