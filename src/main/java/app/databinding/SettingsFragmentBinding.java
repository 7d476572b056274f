/*
 * Binds a SettingsViewModel to the settings screen. Six observables drive one text and five
 * visibilities, and the model's four click listeners plus a static snapshot helper are attached to
 * views. Each observable is registered at a slot from 0 to 5; onFieldChange turns a change at a
 * slot into a dirty bit, and executeBindings rereads only what is dirty. The model bit 0x40 and
 * the full bit 0x80 appear in every mask, so replacing the model or invalidating everything
 * refreshes the whole screen.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.telvelia.app.SettingsViewModel;

import telvelia.ezconnect.app.R;

public class SettingsFragmentBinding extends SettingsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Views with no bindings are mapped to slots 8 to 14.
    sViewsWithIds.put(R.id.action_bar, 8);
    sViewsWithIds.put(androidx.media.R.id.title, 9);
    sViewsWithIds.put(R.id.upgrade_firmware_text, 10);
    sViewsWithIds.put(R.id.snapshotSwitchLayout, 11);
    sViewsWithIds.put(R.id.notifications_arrow, 12);
    sViewsWithIds.put(R.id.protection_arrow, 13);
    sViewsWithIds.put(R.id.privacy_arrow, 14);
  }
  @NonNull
  private final LinearLayout mboundView0;

  public SettingsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 15 slots: 0 to 7 carry bindings and 8 to 14 come from the id table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private SettingsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 6 observable slots, matching cases 0 to 5 in onFieldChange. Slot indexes here pick which
    // inflated view fills each base-class parameter.
    super(bindingComponent, root, 6
        , (RelativeLayout) bindings[8]
        , (ImageView) bindings[12]
        , (RelativeLayout) bindings[5]
        , (TextView) bindings[2]
        , (ImageView) bindings[14]
        , (RelativeLayout) bindings[7]
        , (ImageView) bindings[13]
        , (RelativeLayout) bindings[6]
        , (Switch) bindings[4]
        , (LinearLayout) bindings[11]
        , (TextView) bindings[9]
        , (ImageView) bindings[3]
        , (RelativeLayout) bindings[1]
        , (TextView) bindings[10]
        );
    // The root LinearLayout takes no binding of its own, but its tag is still cleared.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.protectionLayout.setTag(null);
    this.firmwareText.setTag(null);
    this.notificationsLayout.setTag(null);
    this.privacyLayout.setTag(null);
    this.snapshotSwitch.setTag(null);
    this.notificationsArrow.setTag(null);
    this.actionBarLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x80 is the full-refresh bit, present in every mask below.
        mDirtyFlags = 0x80L;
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
    // 42 is the only accepted variable id; any other id returns false and changes nothing.
    if (42 == variableId) {
      setSettings((SettingsViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setSettings(@Nullable SettingsViewModel Settings) {
    this.mSettings = Settings;
    synchronized(this) {
      // The model bit 0x40 is in every mask, so a new model rereads all observables and rebinds
      // all listeners.
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(42);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration; the case numbers must match those
    // calls.
    switch (localFieldId) {
      case 0 :
        return onTitleTextChanged((ObservableField<String>) object, fieldId);
      case 1 :
        return onSettingsVisibilityChanged((ObservableInt) object, fieldId);
      case 2 :
        return onNotificationVisibilityChanged((ObservableInt) object, fieldId);
      case 3 :
        return onProtectionVisibilityChanged((ObservableInt) object, fieldId);
      case 4 :
        return onSnapshotVisibilityChanged((ObservableInt) object, fieldId);
      case 5 :
        return onContentVisibilityChanged((ObservableInt) object, fieldId);
    }
    return false;
  }
  /**
   * A whole-value change (fieldId 0) of the title text sets 0x1; other field ids are ignored.
   */
  private boolean onTitleTextChanged(ObservableField<String> settingsTitleText, int fieldId) {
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
   * The settings visibility observable at slot 1 sets 0x2.
   */
  private boolean onSettingsVisibilityChanged(ObservableInt settingsSettingsVisibility, int fieldId) {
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
   * The notification visibility observable at slot 2 sets 0x4.
   */
  private boolean onNotificationVisibilityChanged(ObservableInt settingsNotificationVisibility, int fieldId) {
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
   * The protection visibility observable at slot 3 sets 0x8.
   */
  private boolean onProtectionVisibilityChanged(ObservableInt settingsProtectionVisibility, int fieldId) {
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
   * The snapshot visibility observable at slot 4 sets 0x10.
   */
  private boolean onSnapshotVisibilityChanged(ObservableInt settingsSnapshotVisibility, int fieldId) {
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
  /**
   * The content visibility observable at slot 5 sets 0x20.
   */
  private boolean onContentVisibilityChanged(ObservableInt settingsContentVisibility, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x20L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The snapshot and clear happen under the lock, so changes during the pass set fresh bits and
    // cause another pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // When the model or an observable is null, texts default to null and visibilities to 0, which
    // is View.VISIBLE.
    int settingsNotificationVisibilityGet = 0;
    int settingsContentVisibilityGet = 0;
    String androidWidgetTextViewTextSettingsTitleTextGet = null;
    ObservableInt settingsSettingsVisibility = null;
    SettingsViewModel.PrivacyPolicyClickListener settingsPrivacyPolicyListener = null;
    int settingsSettingsVisibilityGet = 0;
    ObservableInt settingsNotificationVisibility = null;
    ObservableInt settingsProtectionVisibility = null;
    ObservableInt settingsSnapshotVisibility = null;
    ObservableField<String> settingsTitleText = null;
    int settingsSnapshotVisibilityGet = 0;
    ObservableInt settingsContentVisibility = null;
    SettingsViewModel.UpgradeClickListener settingsUpgradeListener = null;
    int settingsProtectionVisibilityGet = 0;
    SettingsViewModel.NotificationClickListener settingsNotificationListener = null;
    SettingsViewModel settings = mSettings;
    SettingsViewModel.ProtectionClickListener settingsProtectionListener = null;

    // 0xff covers all eight bits; nothing is read when no bit is set.
    if ((dirtyFlags & 0xffL) != 0) {


        // 0xc1 is the title bit 0x1, the model bit 0x40 or the full bit 0x80. Example: after only
        // a title change, flags are 0x1, so just this block and the setText below run.
        if ((dirtyFlags & 0xc1L) != 0) {

                if (settings != null) {
                    // read settings.titleText
                    settingsTitleText = settings.titleText;
                }
                // Called even with null, which unregisters any observable held at slot 0 from a
                // previous model.
                updateRegistration(0, settingsTitleText);


                if (settingsTitleText != null) {
                    // read settings.titleText.get()
                    androidWidgetTextViewTextSettingsTitleTextGet = settingsTitleText.get();
                }
        }
        // 0xc2: the settings visibility bit 0x2 plus the model and full bits.
        if ((dirtyFlags & 0xc2L) != 0) {

                if (settings != null) {
                    // read settings.settingsVisibility
                    settingsSettingsVisibility = settings.settingsVisibility;
                }
                updateRegistration(1, settingsSettingsVisibility);


                if (settingsSettingsVisibility != null) {
                    // read settings.settingsVisibility.get()
                    settingsSettingsVisibilityGet = settingsSettingsVisibility.get();
                }
        }
        // 0xc4: the notification visibility bit 0x4 plus the model and full bits.
        if ((dirtyFlags & 0xc4L) != 0) {

                if (settings != null) {
                    // read settings.notificationVisibility
                    settingsNotificationVisibility = settings.notificationVisibility;
                }
                updateRegistration(2, settingsNotificationVisibility);


                if (settingsNotificationVisibility != null) {
                    // read settings.notificationVisibility.get()
                    settingsNotificationVisibilityGet = settingsNotificationVisibility.get();
                }
        }
        // 0xc8: the protection visibility bit 0x8 plus the model and full bits.
        if ((dirtyFlags & 0xc8L) != 0) {

                if (settings != null) {
                    // read settings.protectionVisibility
                    settingsProtectionVisibility = settings.protectionVisibility;
                }
                updateRegistration(3, settingsProtectionVisibility);


                if (settingsProtectionVisibility != null) {
                    // read settings.protectionVisibility.get()
                    settingsProtectionVisibilityGet = settingsProtectionVisibility.get();
                }
        }
        // 0xd0: the snapshot visibility bit 0x10 plus the model and full bits.
        if ((dirtyFlags & 0xd0L) != 0) {

                if (settings != null) {
                    // read settings.snapshotVisibility
                    settingsSnapshotVisibility = settings.snapshotVisibility;
                }
                updateRegistration(4, settingsSnapshotVisibility);


                if (settingsSnapshotVisibility != null) {
                    // read settings.snapshotVisibility.get()
                    settingsSnapshotVisibilityGet = settingsSnapshotVisibility.get();
                }
        }
        // 0xe0: the content visibility bit 0x20 plus the model and full bits.
        if ((dirtyFlags & 0xe0L) != 0) {

                if (settings != null) {
                    // read settings.contentVisibility
                    settingsContentVisibility = settings.contentVisibility;
                }
                updateRegistration(5, settingsContentVisibility);


                if (settingsContentVisibility != null) {
                    // read settings.contentVisibility.get()
                    settingsContentVisibilityGet = settingsContentVisibility.get();
                }
        }
        // The listeners are plain fields, so they are reread only when the model is replaced or on
        // a full refresh; with a null model they are cleared.
        if ((dirtyFlags & 0xc0L) != 0) {


                if (settings != null) {
                    // read settings.notificationListener
                    settingsNotificationListener = settings.notificationListener;
                    // read settings.privacyPolicyListener
                    settingsPrivacyPolicyListener = settings.privacyPolicyListener;
                    // read settings.protectionListener
                    settingsProtectionListener = settings.protectionListener;
                    // read settings.upgradeListener
                    settingsUpgradeListener = settings.upgradeListener;
                }
        }
    }
    // Each view gets the listener passed here in this exact pairing, and a null model removes them
    // all.
    if ((dirtyFlags & 0xc0L) != 0) {
        this.protectionLayout.setOnClickListener(settingsNotificationListener);
        this.notificationsLayout.setOnClickListener(settingsPrivacyPolicyListener);
        this.privacyLayout.setOnClickListener(settingsProtectionListener);
        // The model is passed as it is, including null.
        SettingsViewModel.bindSnapshotChecked(this.snapshotSwitch, settings);
        this.notificationsArrow.setOnClickListener(settingsUpgradeListener);
    }
    if ((dirtyFlags & 0xc2L) != 0) {
        this.protectionLayout.setVisibility(settingsSettingsVisibilityGet);
    }
    if ((dirtyFlags & 0xc1L) != 0) {
        // The adapter skips the update when the text is unchanged.
        TextViewBindingAdapter.setText(this.firmwareText, androidWidgetTextViewTextSettingsTitleTextGet);
    }
    if ((dirtyFlags & 0xc8L) != 0) {
        this.firmwareText.setVisibility(settingsProtectionVisibilityGet);
    }
    if ((dirtyFlags & 0xc4L) != 0) {
        this.notificationsLayout.setVisibility(settingsNotificationVisibilityGet);
    }
    if ((dirtyFlags & 0xd0L) != 0) {
        this.snapshotSwitch.setVisibility(settingsSnapshotVisibilityGet);
    }
    if ((dirtyFlags & 0xe0L) != 0) {
        this.actionBarLayout.setVisibility(settingsContentVisibilityGet);
    }
  }
  /**
   * Starts with all bits set until the constructor's invalidateAll sets 0x80.
   */
  private  long mDirtyFlags = -1L;
  /* flag mapping
        flag 0 (0x1L): settings.titleText
        flag 1 (0x2L): settings.settingsVisibility
        flag 2 (0x4L): settings.notificationVisibility
        flag 3 (0x8L): settings.protectionVisibility
        flag 4 (0x10L): settings.snapshotVisibility
        flag 5 (0x20L): settings.contentVisibility
        flag 6 (0x40L): settings
        flag 7 (0x80L): null
    flag mapping end*/
}
